/* Stand-in for the plan library's generator factory: picks the plan generator for a server type. */
package com.lanronia.plan.core.facilities.queryplan;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.plan.core.core.ConnectionManager;

public final class QueryPlanFactory {

	private QueryPlanFactory() {
	}

	/** The generator for the server type of the connection manager, or null when there is none. */
	public static PlanGenerator getGenerator(ConnectionManager connectionManager) {
		if (connectionManager.getServerType() == EnumServerType.POSTGRESQL) {
			return new PostgreSQLPlanGenerator(connectionManager);
		}
		return null;
	}
}
