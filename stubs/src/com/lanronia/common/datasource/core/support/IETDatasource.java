/* Stand-in for the host IDE's datasource: one database connection definition from the settings file. */
package com.lanronia.common.datasource.core.support;

import java.sql.Connection;
import java.sql.SQLException;

import com.lanronia.dbconnection.EnumServerType;

public interface IETDatasource {

	EnumServerType getServerType();

	String getUniqueIdentifier();

	/** The host. */
	String getServerName();

	String getUsername();

	/** The catalog the settings give, or null. */
	String getCatalog();

	/**
	 * Opens a new JDBC connection to this datasource with the password known so far.
	 * @param catalog null or empty for the datasource's database, else that database
	 */
	Connection createConnection(String catalog) throws SQLException;
}
