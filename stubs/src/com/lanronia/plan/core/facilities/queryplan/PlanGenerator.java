/* Stand-in for the plan library's plan generator: computes plans of one database and describes their columns. */
package com.lanronia.plan.core.facilities.queryplan;

import java.util.ArrayList;
import java.util.List;

import com.idera.sql.model.infrastructure.EnumParserVersion;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.plan.core.ExplainPlanException;
import com.lanronia.plan.core.core.ConnectionManager;
import com.lanronia.plan.core.model.PlanTableColumn;
import com.lanronia.plan.core.model.QueryPlan;

public abstract class PlanGenerator {

	private final ConnectionManager connectionManager;
	private final List<PlanTableColumn> extendedInfoColumns = new ArrayList<>();

	protected PlanGenerator(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	protected ConnectionManager getConnectionManager() {
		return connectionManager;
	}

	/**
	 * Explains one statement in one connection: the initial statement, the setup statements, the
	 * explain (as the parsing user when one is given), then the cleanup statements, even after a
	 * failure.
	 */
	public abstract QueryPlan explain(String statement, String initialStatement, List<String> setupStatements,
			List<String> cleanupStatements, String parsingUser) throws ExplainPlanException;

	/** The extra columns; each step's extra information has one value per column, in this order. */
	public abstract PlanTableColumn[] getExtraInfoColumns();

	/** How many of the extra columns show while their group is collapsed. */
	public abstract int getExtraInformationShownColumnCount();

	/** Columns contributed by other plug-ins; empty until the view adds them. */
	public List<PlanTableColumn> getExtendedInfoColumns() {
		return extendedInfoColumns;
	}

	/** How many of the contributed columns show while their group is collapsed. */
	public int getExtendedInformationShownColumnCount() {
		return 1;
	}

	public EnumParserVersion getParserVersion() {
		EnumServerType type = connectionManager.getServerType();
		return type == null ? null : EnumParserVersion.valueOf(type.name());
	}
}
