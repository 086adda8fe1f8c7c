/* Stand-in for the host IDE's SQL parser: the parser dialect, one per server type (same constant names as EnumServerType). */
package com.idera.sql.model.infrastructure;

public enum EnumParserVersion {
	DB2, ORACLE, SYBASE, SQLSERVER, POSTGRESQL
}
