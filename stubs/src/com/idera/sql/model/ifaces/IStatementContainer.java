/* Stand-in for the host IDE's SQL parser: holds one parsed statement. */
package com.idera.sql.model.ifaces;

public interface IStatementContainer {
	ISQLFragment getStatement();
}
