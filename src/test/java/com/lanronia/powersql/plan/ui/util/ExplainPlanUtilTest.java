package com.lanronia.powersql.plan.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.plan.core.model.Operation;
import com.lanronia.plan.core.model.OperationOption;
import com.lanronia.plan.core.model.PlanStep;
import com.lanronia.powersql.plan.ui.util.sqlserver.SQLServerOperationsEnum;

import java.util.List;

import org.junit.Test;

public class ExplainPlanUtilTest {

	private static String label(String operation, String option, String owner, String name, EnumServerType type) {
		List<OperationOption> options = option == null ? List.of() : List.of(new OperationOption(option));
		return ExplainPlanUtil.getPlanStepOperationLabel(
				new PlanStep(1, new Operation(operation, options), owner, name, null, null), type);
	}

	@Test
	public void stepLabels() {
		assertEquals("TABLE ACCESS (FULL) - HR.EMP", label("TABLE ACCESS", "FULL", "HR", "EMP", EnumServerType.ORACLE));
		// options only for Oracle; the dot only after an owner
		assertEquals("Seq Scan - emp", label("Seq Scan", "Forward", null, "emp", EnumServerType.POSTGRESQL));
		assertEquals("Table Scan - S.T", label("TBSCAN", null, "S", "T", EnumServerType.DB2));
		assertEquals("INDEX SEEK", label("Index Seek(OBJECT:[t].[i])", null, null, null, EnumServerType.SQLSERVER));
		assertEquals("NO SUCH STEP", label("NO SUCH STEP", null, null, null, EnumServerType.ORACLE));
	}

	@Test
	public void sqlServerOperationLookups() {
		assertSame(SQLServerOperationsEnum.DELETE, SQLServerOperationsEnum.getOperationByDesc("Delete"));
		assertSame(SQLServerOperationsEnum.DELETED_SCAN, SQLServerOperationsEnum.getOperationByDesc("DELETED SCAN(x)"));
		assertNull(SQLServerOperationsEnum.getOperationByDesc("NO SUCH STEP"));
	}
}
