/* Stand-in for the host IDE's callback told when an explain requested through IETExplainPlanManager fails. */
package com.lanronia.talon.core.explainplan;

import com.lanronia.talon.core.actions.ETExplainPlanActionParameter;

public interface IExplainPlanComputingCallback {

	void handleFailure(ETExplainPlanActionParameter parameterObject, String viewTitle);
}
