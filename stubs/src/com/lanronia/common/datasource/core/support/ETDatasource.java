/* Stand-in for the host IDE's datasource: one entry of the settings file, connecting through PostgreSQL's JDBC driver. */
package com.lanronia.common.datasource.core.support;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import com.lanronia.dbconnection.EnumServerType;

public class ETDatasource implements IETDatasource {

	private final String id;
	private final String name;
	private final EnumServerType serverType;
	private final String host;
	private final String port;
	private final String database;
	private final String user;
	private final String catalog;
	private volatile String password;

	public ETDatasource(String id, String name, EnumServerType serverType, String host, String port,
			String database, String user, String password, String catalog) {
		this.id = id;
		this.name = name;
		this.serverType = serverType;
		this.host = host;
		this.port = port;
		this.database = database;
		this.user = user;
		this.password = password;
		this.catalog = catalog;
	}

	public String getName() {
		return name;
	}

	@Override
	public EnumServerType getServerType() {
		return serverType;
	}

	@Override
	public String getUniqueIdentifier() {
		return id;
	}

	@Override
	public String getServerName() {
		return host;
	}

	@Override
	public String getUsername() {
		return user;
	}

	@Override
	public String getCatalog() {
		return catalog;
	}

	/** The password known so far, or null. */
	public String getPassword() {
		return password;
	}

	/** Keeps a password (e.g. the one typed in the connect prompt) for later connections. */
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public Connection createConnection(String catalog) throws SQLException {
		if (serverType != EnumServerType.POSTGRESQL) {
			throw new SQLException("No JDBC driver for server type " + serverType);
		}
		String db = catalog == null || catalog.isEmpty() ? database : catalog;
		Properties props = new Properties();
		props.setProperty("user", user);
		if (password != null) {
			props.setProperty("password", password);
		}
		return new org.postgresql.Driver().connect("jdbc:postgresql://" + host + ":" + port + "/" + db, props);
	}
}
