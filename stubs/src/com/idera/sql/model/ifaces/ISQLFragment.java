/* Stand-in for the host IDE's SQL parser: a parsed fragment of a script. */
package com.idera.sql.model.ifaces;

import com.idera.sql.model.infrastructure.EnumFragmentType;
import com.idera.sql.model.infrastructure.EnumParserVersion;

public interface ISQLFragment {
	EnumFragmentType getType();

	/** The enclosing fragment, or null for a SQLCOMMAND. */
	ISQLFragment getParent();

	String getSQL();

	/** Offset of the first character in the parsed text. */
	int getSQLStart();

	/** Offset of the last character in the parsed text, terminator left out. */
	int getEnd();

	/** The text to send to the server, without the terminator. */
	String getExecutableSQL(EnumParserVersion version);
}
