/* Stand-in for the host IDE's explain plan service, implemented by the plan view plug-in. */
package com.lanronia.talon.core.explainplan;

import com.lanronia.talon.core.actions.ETExplainPlanActionParameter;

public interface IETExplainPlanManager {

	/** @param viewOption 1 reuses the open view, any other value opens or shows it */
	void showExplainPlanView(ETExplainPlanActionParameter parameterObject, int viewOption, String viewTitle,
			boolean showError, IExplainPlanComputingCallback callback);

	void showCompareExplainPlanView(ETExplainPlanActionParameter parameterObject, int viewOption, String viewTitle,
			boolean showError, IExplainPlanComputingCallback callback);
}
