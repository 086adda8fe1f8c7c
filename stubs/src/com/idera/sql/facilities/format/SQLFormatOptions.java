/* Stand-in for the host IDE's SQL formatter: formatting options (only the defaults exist). */
package com.idera.sql.facilities.format;

public final class SQLFormatOptions {
	private static final SQLFormatOptions DEFAULT = new SQLFormatOptions();

	private SQLFormatOptions() {
	}

	public static SQLFormatOptions getDefaultSettings() {
		return DEFAULT;
	}
}
