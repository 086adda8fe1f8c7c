/* Stand-in for the host IDE's SQL formatter: formats with sql-formatter. */
package com.idera.sql.facilities.format;

import java.io.IOException;

import com.github.vertical_blank.sqlformatter.SqlFormatter;
import com.github.vertical_blank.sqlformatter.languages.Dialect;

public class SQLFormatter {
	/** The outcome of a format call. */
	public static final class Result {
		private final String formatted;

		Result(String formatted) {
			this.formatted = formatted;
		}

		/** The formatted SQL, a String. */
		public Object getFormattedObject() {
			return formatted;
		}
	}

	private final Dialect dialect;

	SQLFormatter(Dialect dialect) {
		this.dialect = dialect;
	}

	/** Formats text[start, end). */
	public Result format(String text, int start, int end) throws IOException {
		return new Result(SqlFormatter.of(dialect).format(text.substring(start, end)));
	}
}
