/* Stand-in for the host IDE's explain plan entry points: generator lookup and explaining statements. */
package com.lanronia.talon.core.explainplan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.idera.sql.model.ifaces.IFragmentManager;
import com.idera.sql.model.ifaces.IStatementContainer;
import com.idera.sql.model.infrastructure.FragmentManagerFactory;
import com.lanronia.plan.core.ExplainPlanException;
import com.lanronia.plan.core.facilities.queryplan.PlanGenerator;
import com.lanronia.plan.core.facilities.queryplan.QueryPlanFactory;
import com.lanronia.plan.core.model.QueryPlan;

public final class ExplainPlanUtils {

	private ExplainPlanUtils() {
	}

	/** The plan generator for the datasource, or null when its server type has none. */
	public static PlanGenerator getGenerator(String datasourceID, String catalog) {
		return QueryPlanFactory.getGenerator(new DatasourceIDConnectionManagerImpl(datasourceID, catalog));
	}

	/**
	 * Explains one statement. {@code sqlId} and {@code childNo} have no meaning for PostgreSQL and
	 * are ignored.
	 */
	public static QueryPlan getExplainPlan(String statement, String initialStatement, List<String> setupStatements,
			List<String> cleanupStatements, String parsingUser, PlanGenerator generator, String sqlId, String childNo)
			throws ExplainPlanException {
		return checked(generator).explain(statement, initialStatement, setupStatements, cleanupStatements, parsingUser);
	}

	/** Explains each statement of {@code sql}; one plan per statement. */
	public static List<QueryPlan> getExplainPlans(String sql, List<String> setupStatements,
			List<String> cleanupStatements, String parsingUser, PlanGenerator generator) throws ExplainPlanException {
		PlanGenerator checkedGenerator = checked(generator);
		IFragmentManager fragments = FragmentManagerFactory.createFragmentManager(checkedGenerator.getParserVersion());
		try {
			fragments.parse(sql);
		} catch (IOException e) {
			throw new ExplainPlanException(e.getMessage(), e);
		}
		List<QueryPlan> plans = new ArrayList<>();
		for (IStatementContainer statement : fragments.getStatements()) {
			plans.add(checkedGenerator.explain(statement.getStatement().getSQL(), null, setupStatements,
					cleanupStatements, parsingUser));
		}
		return plans;
	}

	private static PlanGenerator checked(PlanGenerator generator) throws ExplainPlanException {
		if (generator == null) {
			throw new ExplainPlanException("The datasource's server type has no plan generator."); //$NON-NLS-1$
		}
		return generator;
	}
}
