/*
 * Action, identified by ACTION_ID, that toggles the compare area of the ExplainPlanView last given
 * to setView; before any view is set, running it does nothing.
 */
package com.lanronia.powersql.plan.ui.actions;

import com.lanronia.powersql.plan.ui.views.ExplainPlanView;

import org.eclipse.jface.action.Action;

public class ToggleCompareAction extends Action {

	private ExplainPlanView view;
	public static final String ACTION_ID = "explainplan.togglecompare";
	
	public ToggleCompareAction() {
		setId(ACTION_ID);
		setToolTipText(ETMessages.ToggleCompareAction_0);
	}
	
	public void setView(ExplainPlanView explainPlanView) {
		this.view = explainPlanView;
	}
	
	@Override
	public void run() {
		if (view != null) {
			view.toggleCompareArea();
		}
	}

}
