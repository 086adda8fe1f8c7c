/* Stand-in for the host IDE's invalid-licence handler: tells the user in a message dialog. */
package com.lanronia.talon.core.license;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

import com.lanronia.dbconnection.EnumServerType;

public class ETInvalidLicenseHandler {

	public void handleUnavailableFeature() {
		show("Explain plan is not licensed.");
	}

	public void handleUnsupportedFeature(EnumServerType serverType) {
		show("Explain plan is not supported for " + serverType + ".");
	}

	private static void show(String message) {
		Display.getDefault().syncExec(
				() -> MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Explain Plan", message));
	}
}
