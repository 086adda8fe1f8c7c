/* Stand-in for the host IDE's connection manager of a configured datasource, for plan generators. */
package com.lanronia.talon.core.explainplan;

import java.sql.Connection;
import java.sql.SQLException;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.plan.core.core.ConnectionManager;
import com.lanronia.talon.core.support.ETConfigurationManager;

public class DatasourceIDConnectionManagerImpl implements ConnectionManager {

	private final String datasourceID;
	private final String catalog;

	/**
	 * @param catalog the catalog (for PostgreSQL the database) to explain in; null or empty for
	 *            the datasource's own
	 */
	public DatasourceIDConnectionManagerImpl(String datasourceID, String catalog) {
		this.datasourceID = datasourceID;
		this.catalog = catalog;
	}

	@Override
	public EnumServerType getServerType() {
		IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(datasourceID);
		return datasource == null ? null : datasource.getServerType();
	}

	@Override
	public Connection getConnection() throws SQLException {
		IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(datasourceID);
		if (datasource == null) {
			throw new SQLException("Unknown datasource: " + datasourceID); //$NON-NLS-1$
		}
		return datasource.createConnection(catalog);
	}
}
