/* Stand-in for the host IDE's connect command: opens a datasource's JDBC connection, blocking or in the background. */
package com.lanronia.talon.ui.actions;

import java.sql.SQLException;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

import com.lanronia.common.datasource.core.support.ETDatasource;
import com.lanronia.talon.core.commands.IConnectCallback;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.ETContentProvider;

/**
 * Properties: {@code block.on.connect=true} makes {@link #execute()} return when the attempt has ended;
 * otherwise it connects in a job and then calls the callback. {@code promt.user.on.connect=true} asks for
 * the password when the datasource has none.
 */
public class ETDatasourceConnectProgress {

	private String datasourceID;
	private Properties properties = new Properties();
	private IConnectCallback callback;

	public void setDatasourceID(String datasourceID) {
		this.datasourceID = datasourceID;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public void setCallback(IConnectCallback callback) {
		this.callback = callback;
	}

	public void execute() {
		ETContentProvider provider = (ETContentProvider) ETConfigurationManager.getContentProviderforDatasource(datasourceID);
		if (provider == null) {
			return;
		}
		ETDatasource ds = (ETDatasource) provider.getDatasource();
		boolean typed = Boolean.parseBoolean(properties.getProperty("promt.user.on.connect")) && ds.getPassword() == null;
		if (typed) {
			String password = askPassword(ds);
			if (password == null) {
				return;
			}
			ds.setPassword(password);
		}
		if (Boolean.parseBoolean(properties.getProperty("block.on.connect"))) {
			Display display = Display.getCurrent();
			if (display != null) {
				BusyIndicator.showWhile(display, () -> connect(provider, ds, typed));
			} else {
				connect(provider, ds, typed);
			}
		} else {
			Job job = new Job("Connecting to " + ds.getName()) {
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					if (connect(provider, ds, typed) && callback != null) {
						callback.onConnect();
					}
					return Status.OK_STATUS;
				}
			};
			job.schedule();
		}
	}

	/** Connects; on failure shows the server's message and forgets a typed password. */
	private static boolean connect(ETContentProvider provider, ETDatasource ds, boolean typedPassword) {
		try {
			provider.connect();
			return true;
		} catch (SQLException e) {
			if (typedPassword) {
				ds.setPassword(null);
			}
			Display.getDefault().syncExec(() -> MessageDialog.openError(Display.getDefault().getActiveShell(),
					"Connect", "Could not connect to " + ds.getName() + ":\n" + e.getMessage()));
			return false;
		}
	}

	/** @return the typed password, or null when cancelled */
	private static String askPassword(ETDatasource ds) {
		String[] result = new String[1];
		Display.getDefault().syncExec(() -> {
			InputDialog dialog = new InputDialog(Display.getDefault().getActiveShell(), "Connect",
					"Password for " + ds.getUsername() + " on " + ds.getName() + ":", "", null) {
				@Override
				protected int getInputTextStyle() {
					return SWT.SINGLE | SWT.BORDER | SWT.PASSWORD;
				}
			};
			if (dialog.open() == Window.OK) {
				result[0] = dialog.getValue();
			}
		});
		return result[0];
	}
}
