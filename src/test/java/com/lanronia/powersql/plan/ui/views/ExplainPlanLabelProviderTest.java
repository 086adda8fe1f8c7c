package com.lanronia.powersql.plan.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.plan.core.model.Operation;
import com.lanronia.plan.core.model.PlanStep;
import com.lanronia.powersql.plan.ui.views.db2.DB2ExplainPlanLabelProvider;
import com.lanronia.powersql.plan.ui.views.sqlserver.SQLServerExplainPlanLabelProvider;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Texts of the Cost (1), Operation Cost (2) and extra information (4 on) columns; the formats are English. */
public class ExplainPlanLabelProviderTest {

	private static PlanStep step(Float cost, PlanStep... children) {
		return step(cost, Map.of(), children);
	}

	private static PlanStep step(Float cost, Map<String, Object> extra, PlanStep... children) {
		PlanStep step = new PlanStep(1, new Operation("Op", List.of()), null, null, cost, new LinkedHashMap<>(extra));
		step.getChildren().addAll(List.of(children));
		return step;
	}

	private static String extra(ExplainPlanLabelProvider provider, String value) {
		return provider.getColumnText(step(null, Map.of("a", value)), 4);
	}

	@Test
	public void extraInformationIsRoundedToItsColumnsDecimals() {
		ExplainPlanLabelProvider provider = new ExplainPlanLabelProvider(EnumServerType.POSTGRESQL);
		assertEquals("1234.5678", extra(provider, "1234.5678"));
		provider.setDecimalCount(3, 2);
		assertEquals("1,234.57", extra(provider, "1234.5678"));
		assertEquals("500.0E-06", extra(provider, "0.0005"));
		assertEquals("0", extra(provider, "0.000"));
		assertEquals("n/a", extra(provider, "n/a"));
	}

	@Test
	public void costsShowTwoToFourDecimalsOrTheirColumnsOwn() {
		ExplainPlanLabelProvider provider = new ExplainPlanLabelProvider(EnumServerType.ORACLE);
		assertEquals("1,234.50", provider.getColumnText(step(1234.5f), 1));
		provider.setDecimalCount(1, 1);
		assertEquals("1,234.5", provider.getColumnText(step(1234.5f), 1));
	}

	@Test
	public void db2AndSqlServerCostsShowFourDecimals() {
		assertEquals("0.2500", new DB2ExplainPlanLabelProvider().getColumnText(step(0.25f), 1));
		assertEquals("1,234.5000", new DB2ExplainPlanLabelProvider().getColumnText(step(1234.5f), 1));
		assertEquals("1,234.5000", new SQLServerExplainPlanLabelProvider().getColumnText(step(1234.5f), 1));
	}

	@Test
	public void operationCostIsTheTotalLessTheChildrensTotals() {
		ExplainPlanLabelProvider provider = new ExplainPlanLabelProvider(EnumServerType.POSTGRESQL);
		assertEquals("3.50", provider.getColumnText(step(10.5f, step(4f), step(3f)), 2));
		assertEquals("3.50", provider.getColumnText(step(10.5f, step(null, step(4f), step(3f))), 2)); // below a cost-less only child
		assertEquals("0.00", provider.getColumnText(step(5f, step(4f), step(3f)), 2)); // clamped
		assertNull(provider.getColumnText(step(null, step(4f)), 2));
	}
}
