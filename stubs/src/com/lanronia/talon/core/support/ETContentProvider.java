/* Stand-in for the host IDE's content provider: holds the JDBC connection state of one datasource. */
package com.lanronia.talon.core.support;

import java.sql.Connection;
import java.sql.SQLException;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;

public class ETContentProvider implements IETContentProvider, IETDBContentProvider {

	private final IETDatasource datasource;
	private volatile Connection connection;
	private volatile boolean connecting;

	public ETContentProvider(IETDatasource datasource) {
		this.datasource = datasource;
	}

	@Override
	public IETDatasource getDatasource() {
		return datasource;
	}

	@Override
	public boolean isConnected() {
		return connection != null;
	}

	@Override
	public boolean isConnecting() {
		return connecting;
	}

	/** Opens the datasource's connection unless it is open already. */
	public synchronized void connect() throws SQLException {
		if (connection != null) {
			return;
		}
		connecting = true;
		try {
			connection = datasource.createConnection(datasource.getCatalog());
		} finally {
			connecting = false;
		}
	}
}
