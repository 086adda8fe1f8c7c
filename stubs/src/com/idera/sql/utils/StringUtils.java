/* Stand-in for the host IDE's string helpers: hands on to commons-lang. */
package com.idera.sql.utils;

public final class StringUtils {
	private StringUtils() {
	}

	public static boolean isEmpty(String s) {
		return org.apache.commons.lang.StringUtils.isEmpty(s);
	}

	public static boolean isWhitespace(String s) {
		return org.apache.commons.lang.StringUtils.isWhitespace(s);
	}
}
