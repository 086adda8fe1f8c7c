/*
 * Command handler that builds a new SQLEditorShowExecutionPlanAction on each execution, runs it,
 * and returns null.
 */
package com.lanronia.powersql.plan.ui.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.action.IAction;

public class ShowPlanHandler extends AbstractHandler implements IHandler {

	@Override
	public Object execute(ExecutionEvent event) {
		IAction action = new SQLEditorShowExecutionPlanAction();
		action.run();
		return null;
	}

}
