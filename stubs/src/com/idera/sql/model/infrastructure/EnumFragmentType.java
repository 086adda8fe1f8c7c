/* Stand-in for the host IDE's SQL parser: the kinds of parsed fragments. */
package com.idera.sql.model.infrastructure;

public enum EnumFragmentType {
	/** One statement of a script, terminator left out; its only child is the statement. */
	SQLCOMMAND,
	SELECTSTATEMENT, INSERTSTATEMENT, UPDATESTATEMENT, DELETESTATEMENT, MERGE,
	/** Any statement that is not DML, or that the parser cannot read. */
	OTHER
}
