package com.lanronia.powersql.plan.ui.contrib;

import java.util.List;
import java.util.Map;

/**
 * Allows providers to display extended plan table column information.
 */
public interface ExtendedColumnInfoContributor {

	/**
	 * Map the step's PLAN_TABLE.ID to the column data
	 * @param datasourceId the datasource id
	 * @param catalog the database context
	 * @return the plan table id to the column data
	 */
	public abstract Map<Integer, List<Object>> getExtendedPlanStep(String datasourceId,
			String catalog);

}
