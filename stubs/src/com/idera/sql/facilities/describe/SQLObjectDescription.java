/* Stand-in for the host IDE's SQL parser: one-line descriptions of statements. */
package com.idera.sql.facilities.describe;

import com.idera.sql.model.ifaces.ISQLFragment;

public final class SQLObjectDescription {
	private static final int MAX_LENGTH = 100;

	private SQLObjectDescription() {
	}

	/** The statement on one line, whitespace runs collapsed, cut with "..." past MAX_LENGTH characters. */
	public static String getDisplayText(ISQLFragment fragment) {
		String text = fragment.getSQL().trim().replaceAll("\\s+", " ");
		return text.length() > MAX_LENGTH ? text.substring(0, MAX_LENGTH - 3) + "..." : text;
	}
}
