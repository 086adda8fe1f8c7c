/* Stand-in for the plan library's PostgreSQL plan generator: reads plans from EXPLAIN (FORMAT JSON, VERBOSE). */
package com.lanronia.plan.core.facilities.queryplan;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lanronia.plan.core.ExplainPlanException;
import com.lanronia.plan.core.core.ConnectionManager;
import com.lanronia.plan.core.model.Operation;
import com.lanronia.plan.core.model.OperationOption;
import com.lanronia.plan.core.model.PlanStep;
import com.lanronia.plan.core.model.PlanTableColumn;
import com.lanronia.plan.core.model.QueryPlan;

/**
 * Explains with {@code EXPLAIN (FORMAT JSON, VERBOSE)} and lets the server flatten its JSON answer
 * into one row per node, in pre-order. A step's operation is the node type ("Seq Scan", "Hash
 * Join", "Aggregate", ...); its options are the node's join type, scan direction, strategy,
 * partial mode (when not "Simple"), operation and command, in that order, where present.
 */
public class PostgreSQLPlanGenerator extends PlanGenerator {

	private static final String EXPLAIN = "EXPLAIN (FORMAT JSON, VERBOSE) "; //$NON-NLS-1$

	private static final PlanTableColumn[] EXTRA_COLUMNS = {
			new PlanTableColumn("Startup Cost", "R", 2), //$NON-NLS-1$ //$NON-NLS-2$
			new PlanTableColumn("Rows", "R", 0), //$NON-NLS-1$ //$NON-NLS-2$
			new PlanTableColumn("Width", "R", 0) }; //$NON-NLS-1$ //$NON-NLS-2$

	/** Depth, node type, schema, object, total cost, options, then the extra columns' values. */
	private static final String FLATTEN = """
			WITH RECURSIVE t(path, n) AS (
				SELECT ARRAY[1], ?::json -> 0 -> 'Plan'
				UNION ALL
				SELECT t.path || c.i::int, c.p FROM t, json_array_elements(t.n -> 'Plans') WITH ORDINALITY c(p, i))
			SELECT cardinality(path), n ->> 'Node Type', n ->> 'Schema',
				coalesce(n ->> 'Relation Name', n ->> 'Index Name', n ->> 'Function Name', n ->> 'CTE Name'),
				(n ->> 'Total Cost')::real,
				array_remove(ARRAY[n ->> 'Join Type', n ->> 'Scan Direction', n ->> 'Strategy',
					nullif(n ->> 'Partial Mode', 'Simple'), n ->> 'Operation', n ->> 'Command'], NULL),
				(n ->> 'Startup Cost')::real, (n ->> 'Plan Rows')::numeric, (n ->> 'Plan Width')::int
			FROM t ORDER BY path"""; //$NON-NLS-1$

	public PostgreSQLPlanGenerator(ConnectionManager connectionManager) {
		super(connectionManager);
	}

	@Override
	public PlanTableColumn[] getExtraInfoColumns() {
		return EXTRA_COLUMNS;
	}

	@Override
	public int getExtraInformationShownColumnCount() {
		return 2;
	}

	@Override
	public QueryPlan explain(String statement, String initialStatement, List<String> setupStatements,
			List<String> cleanupStatements, String parsingUser) throws ExplainPlanException {
		boolean asUser = parsingUser != null && !parsingUser.isEmpty();
		try (Connection c = getConnectionManager().getConnection(); Statement st = c.createStatement()) {
			SQLException failure = null;
			String json = null;
			try {
				execute(st, initialStatement);
				if (setupStatements != null) {
					for (String sql : setupStatements) {
						execute(st, sql);
					}
				}
				if (asUser) {
					execute(st, "SET ROLE \"" + parsingUser.replace("\"", "\"\"") + '"'); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				try (ResultSet rs = st.executeQuery(EXPLAIN + statement)) {
					rs.next();
					json = rs.getString(1);
				}
			} catch (SQLException e) {
				failure = e;
			}
			List<String> after = new ArrayList<>();
			if (asUser) {
				after.add("RESET ROLE"); //$NON-NLS-1$
			}
			if (cleanupStatements != null) {
				after.addAll(cleanupStatements);
			}
			for (String sql : after) {
				try {
					execute(st, sql);
				} catch (SQLException e) {
					failure = failure == null ? e : failure;
				}
			}
			if (failure != null) {
				throw new ExplainPlanException("PostgreSQL could not explain the statement.", failure); //$NON-NLS-1$
			}
			return new QueryPlan(readPlan(c, json), EXPLAIN.trim() + ", PostgreSQL " //$NON-NLS-1$
					+ c.getMetaData().getDatabaseProductVersion() + ", database " + c.getCatalog()); //$NON-NLS-1$
		} catch (SQLException e) {
			throw new ExplainPlanException("The plan could not be read from PostgreSQL.", e); //$NON-NLS-1$
		}
	}

	private static void execute(Statement st, String sql) throws SQLException {
		if (sql != null && !sql.isBlank()) {
			st.execute(sql);
		}
	}

	/** Builds the tree from the pre-order rows; step ids count the rows from 1. */
	private static PlanStep readPlan(Connection c, String json) throws SQLException {
		List<PlanStep> path = new ArrayList<>(); // the last step seen at each depth
		try (PreparedStatement ps = c.prepareStatement(FLATTEN)) {
			ps.setString(1, json);
			try (ResultSet rs = ps.executeQuery()) {
				for (int id = 1; rs.next(); id++) {
					int depth = rs.getInt(1);
					List<OperationOption> options = new ArrayList<>();
					for (String option : (String[]) rs.getArray(6).getArray()) {
						options.add(new OperationOption(option));
					}
					Map<String, Object> extra = new LinkedHashMap<>();
					for (int i = 0; i < EXTRA_COLUMNS.length; i++) {
						extra.put(EXTRA_COLUMNS[i].getColumnLabel(), rs.getObject(7 + i));
					}
					PlanStep step = new PlanStep(id, new Operation(rs.getString(2), options), rs.getString(3),
							rs.getString(4), (Float) rs.getObject(5), extra);
					while (path.size() >= depth) {
						path.remove(path.size() - 1);
					}
					if (depth > 1) {
						path.get(depth - 2).getChildren().add(step);
					}
					path.add(step);
				}
			}
		}
		return path.isEmpty() ? null : path.get(0);
	}
}
