/*
 * Filters plan steps in a filtered tree by matching the filter text against the operation label
 * shown in the first column. A leading wildcard is allowed.
 */
package com.lanronia.powersql.plan.ui.views;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.plan.core.model.PlanStep;
import com.lanronia.powersql.plan.ui.util.ExplainPlanUtil;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.dialogs.PatternFilter;

public class ExplainPlanPatternFilter extends PatternFilter {
	
	private EnumServerType serverType;
	
	public ExplainPlanPatternFilter(EnumServerType serverType) {
		super();
		setIncludeLeadingWildcard(true);
		this.serverType = serverType;
	}
	
	public boolean isElementSelectable(Object element) {
		return element instanceof PlanStep;
	}
	
	protected boolean isLeafMatch(Viewer viewer, Object element) {
		// The cast is unchecked, so every leaf reaching this filter must be a PlanStep.
		return wordMatches( ExplainPlanUtil.getPlanStepOperationLabel((PlanStep)element, serverType) );
	}
}
