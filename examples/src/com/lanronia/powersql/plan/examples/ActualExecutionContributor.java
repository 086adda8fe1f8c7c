/* Example client of the Explain Plan plug-in's public API: a contributor to its two extended-column extension points. */
package com.lanronia.powersql.plan.examples;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;

import com.idera.sql.model.infrastructure.EnumParserVersion;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.plan.core.model.PlanTableColumn;
import com.lanronia.powersql.plan.ui.contrib.ExtendedColumnInfoContributor;
import com.lanronia.powersql.plan.ui.contrib.ExtendedColumnNamesContributor;
import com.lanronia.talon.core.support.ETConfigurationManager;

/**
 * Adds an "Actual Execution" column group to PostgreSQL plans: the rows and time that
 * {@code EXPLAIN ANALYZE} measured for each step, and a bar of the step's share of the total time.
 * <p>
 * The view asks for values by statement id, so statements are registered here first
 * ({@link #register}) and their ids passed to the explain plan manager.
 */
public class ActualExecutionContributor implements ExtendedColumnNamesContributor, ExtendedColumnInfoContributor {

	private static final Log LOG = ETLogFactory.getLog(null, ActualExecutionContributor.class);

	/** The values of a step are given in this order. "G" draws a bar of a whole number 0..5. */
	private static final List<PlanTableColumn> COLUMNS = List.of(
			new PlanTableColumn("Actual Rows", "R", 0), //$NON-NLS-1$ //$NON-NLS-2$
			new PlanTableColumn("Actual Time (ms)", "R", 3), //$NON-NLS-1$ //$NON-NLS-2$
			new PlanTableColumn("Share of Time", "G", 0)); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Rows and milliseconds of each node over all its loops, one row per node, numbered like the
	 * plan's steps: pre-order from the root, children in the server's order.
	 */
	private static final String MEASURES = """
			WITH RECURSIVE t(path, n) AS (
				SELECT ARRAY[1], ?::json -> 0 -> 'Plan'
				UNION ALL
				SELECT t.path || c.i::int, c.p FROM t, json_array_elements(t.n -> 'Plans') WITH ORDINALITY c(p, i))
			SELECT coalesce((n ->> 'Actual Rows')::numeric * (n ->> 'Actual Loops')::numeric, 0),
				coalesce((n ->> 'Actual Total Time')::numeric * (n ->> 'Actual Loops')::numeric, 0)
			FROM t ORDER BY path"""; //$NON-NLS-1$

	private record Registered(String sql, String catalog, boolean measured) {
	}

	private static final Map<String, Registered> STATEMENTS = new ConcurrentHashMap<>();
	private static final AtomicInteger LAST_ID = new AtomicInteger();

	/**
	 * @param measured false to give no values for the statement. For PostgreSQL the view adds the
	 *            contributed columns only when it compares two plans; a single plan has none to
	 *            take values, so there it must get none.
	 * @return the statement id to pass in the request
	 */
	public static String register(String sql, String catalog, boolean measured) {
		String id = "example-" + LAST_ID.incrementAndGet(); //$NON-NLS-1$
		STATEMENTS.put(id, new Registered(sql, catalog, measured));
		return id;
	}

	@Override
	public String retrieveGroupName() {
		return "Actual Execution"; //$NON-NLS-1$
	}

	@Override
	public List<PlanTableColumn> getExtendedTableColumnNames(EnumParserVersion parserVersion) {
		return parserVersion == EnumParserVersion.POSTGRESQL ? COLUMNS : List.of();
	}

	/**
	 * The view calls this with the statement id and the datasource id. The statement runs under
	 * {@code EXPLAIN ANALYZE} in a transaction that is rolled back. Nothing is returned for an
	 * unknown statement or when the statement fails.
	 */
	@Override
	public Map<Integer, List<Object>> getExtendedPlanStep(String statementId, String datasourceId) {
		Map<Integer, List<Object>> values = new HashMap<>();
		Registered statement = statementId == null ? null : STATEMENTS.get(statementId);
		IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(datasourceId);
		if (statement == null || !statement.measured() || datasource == null
				|| datasource.getServerType() != EnumServerType.POSTGRESQL) {
			return values;
		}
		List<BigDecimal[]> nodes = new ArrayList<>();
		try (Connection c = datasource.createConnection(statement.catalog())) {
			c.setAutoCommit(false);
			try {
				String json;
				try (Statement st = c.createStatement();
						ResultSet rs = st.executeQuery("EXPLAIN (ANALYZE, FORMAT JSON) " + statement.sql())) { //$NON-NLS-1$
					rs.next();
					json = rs.getString(1);
				}
				try (PreparedStatement ps = c.prepareStatement(MEASURES)) {
					ps.setString(1, json);
					try (ResultSet rs = ps.executeQuery()) {
						while (rs.next()) {
							nodes.add(new BigDecimal[] { rs.getBigDecimal(1), rs.getBigDecimal(2) });
						}
					}
				}
			} finally {
				c.rollback();
			}
		} catch (SQLException e) {
			LOG.error("EXPLAIN ANALYZE failed for " + statementId + ": " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
			return values;
		}
		// The root's time is the whole statement's.
		double total = nodes.isEmpty() ? 0 : nodes.get(0)[1].doubleValue();
		for (int i = 0; i < nodes.size(); i++) {
			BigDecimal time = nodes.get(i)[1];
			long fifths = total > 0 ? Math.min(5, Math.round(5 * time.doubleValue() / total)) : 0;
			values.put(i + 1, List.of(nodes.get(i)[0], time, fifths));
		}
		return values;
	}
}
