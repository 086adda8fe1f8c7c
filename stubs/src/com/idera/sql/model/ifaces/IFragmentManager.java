/* Stand-in for the host IDE's SQL parser: parses a script into statements. */
package com.idera.sql.model.ifaces;

import java.io.IOException;
import java.util.Collection;

public interface IFragmentManager {
	/** A statement the parser cannot read: its message and the offset of the error in the parsed text. */
	record ParseError(String message, int offset) {
	}

	/**
	 * Splits the text into statements at ';' terminators and at its end.
	 * @throws IOException only when the text cannot be read
	 */
	void parse(String text) throws IOException;

	/** One entry per statement the parser cannot read. */
	Collection<ParseError> getErrors();

	/** The containers of all statements, in script order. */
	java.util.List<? extends IStatementContainer> getStatements();

	/** The container of the last statement, or null when there is none. */
	IStatementContainer getLastStatement();
}
