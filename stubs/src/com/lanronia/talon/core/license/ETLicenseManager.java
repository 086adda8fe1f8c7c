/* Stand-in for the host IDE's licence manager: like an unreachable licence server, it licenses nothing. */
package com.lanronia.talon.core.license;

import com.lanronia.dbconnection.EnumServerType;

public final class ETLicenseManager {

	private static final ETInvalidLicenseHandler HANDLER = new ETInvalidLicenseHandler();

	private ETLicenseManager() {
	}

	/** Always false. */
	public static boolean isExplainPlanLicensed(EnumServerType serverType) {
		return false;
	}

	public static boolean isExplainPlanSupported() {
		return true;
	}

	public static ETInvalidLicenseHandler getInvalidLicenseHandler() {
		return HANDLER;
	}
}
