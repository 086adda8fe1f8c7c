package com.lanronia.powersql.plan.ui.contrib;

import com.lanronia.plan.core.model.PlanTableColumn;
import com.idera.sql.model.infrastructure.EnumParserVersion;

import java.util.List;

/**
 * Allows providers to display extended plan table column information.
 */
public interface ExtendedColumnNamesContributor {

	/**
	 * Returns a list of <code>PlanTableColumn</code> objects that cover the extended columns on the PLAN_TABLE
	 * @param parserVersion the parser version to check against
	 * @return extended objects
	 */
	public abstract List<PlanTableColumn> getExtendedTableColumnNames( EnumParserVersion parserVersion);

	/**
	 * Retrieves the name of the group.
	 * @return String name of group
	 */
	public abstract String retrieveGroupName();

}
