/* Stand-in for the host IDE's SQL formatter: picks the sql-formatter dialect for a parser version. */
package com.idera.sql.facilities.format;

import com.github.vertical_blank.sqlformatter.languages.Dialect;
import com.idera.sql.model.infrastructure.EnumParserVersion;

public final class SQLFormatterFactory {
	private SQLFormatterFactory() {
	}

	/** A null version, or one sql-formatter has no dialect for, gets standard SQL. */
	public static SQLFormatter create(EnumParserVersion version, SQLFormatOptions options) {
		Dialect dialect = Dialect.StandardSql;
		if (version != null) {
			switch (version) {
			case DB2 -> dialect = Dialect.Db2;
			case ORACLE -> dialect = Dialect.PlSql;
			case SQLSERVER -> dialect = Dialect.TSql;
			case POSTGRESQL -> dialect = Dialect.PostgreSql;
			default -> dialect = Dialect.StandardSql;
			}
		}
		return new SQLFormatter(dialect);
	}
}
