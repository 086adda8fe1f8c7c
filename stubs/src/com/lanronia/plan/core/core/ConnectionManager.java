/* Stand-in for the plan library's connection source: what a plan generator explains through. */
package com.lanronia.plan.core.core;

import java.sql.Connection;
import java.sql.SQLException;

import com.lanronia.dbconnection.EnumServerType;

public interface ConnectionManager {

	/** The server type of the database, or null when it is not known. */
	EnumServerType getServerType();

	/** Opens a new connection to the database; the caller closes it. */
	Connection getConnection() throws SQLException;
}
