/*
 * Background job that fetches the explain plan for one statement, the left side of the parameter
 * object, and shows it in the plan view with compare mode off. run shows the statement as a
 * sub-task and gets the plan through ExplainPlanUtils. On failure it may show an error dialog and
 * returns a warning status. The finally block queues the view update on the UI thread on every
 * path that is not cancelled, so a failed fetch still resets the view.
 */
package com.lanronia.powersql.plan.ui.jobs;

import com.lanronia.plan.core.ExplainPlanException;
import com.lanronia.plan.core.facilities.queryplan.PlanGenerator;
import com.lanronia.plan.core.model.QueryPlan;
import com.lanronia.powersql.plan.ui.ExplainPlanUIPlugin;
import com.lanronia.powersql.plan.ui.views.ExplainPlanView;
import com.lanronia.talon.core.actions.ETExplainPlanActionParameter;
import com.lanronia.talon.core.explainplan.ExplainPlanUtils;
import com.lanronia.talon.epl.nebula.grid.viewer.GridViewerConfiguration;

import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class ExplainPlanJob extends Job {

	private ExplainPlanView explainPlanView;
	private PlanGenerator generator;
	private ETExplainPlanActionParameter parameterObject;
	/**
	 * Text set as the view's content description when the plan is shown.
	 */
	private String description;
	private boolean showError;
	/**
	 * A field rather than a local so the UI runnable queued in finally can read it; it stays null
	 * unless a fetch has succeeded.
	 */
	private QueryPlan queryPlan = null;

	public ExplainPlanJob(String name, ExplainPlanView explainPlanView, PlanGenerator generator,
			ETExplainPlanActionParameter parameterObject, String description, boolean showError) {
		super(name);
		this.explainPlanView = explainPlanView;
		this.generator = generator;
		this.parameterObject = parameterObject;
		this.description = description;
		this.showError = showError;

	}

	@Override
	public IStatus run(IProgressMonitor monitor) {
		monitor.beginTask(this.getName(), IProgressMonitor.UNKNOWN);

		String statement = parameterObject.getLeftStatement();
		if (StringUtils.isEmpty(statement) || monitor.isCanceled()) {
			return Status.CANCEL_STATUS;
		}

		// Runs of whitespace, newlines included, become single spaces so a multi-line statement
		// fits on one progress line; "SELECT *\n  FROM t" becomes "SELECT * FROM t".
		monitor.subTask(statement.replaceAll("\\s+", " ")); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			queryPlan = ExplainPlanUtils.getExplainPlan(statement, parameterObject.getLeftInitialStatement(), 
					                                    parameterObject.getLeftSetupStatements(), parameterObject.getLeftCleanupStatements(),
					                                    parameterObject.getParsingUser(), generator, parameterObject.getLeftSqlId(),
					                                    parameterObject.getLeftChildNo());
			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
		}
		catch (ExplainPlanException e) {
			final String message = e.getCause() == null ? e.getMessage() : e.getCause().getMessage();
			if (showError ) {
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						MessageDialog.openError(ExplainPlanUIPlugin.getActiveWorkbenchShell(), ETMessages.ETExplainPlanManager_0, //$NON-NLS-1$
								MessageFormat.format(ETMessages.ETExplainPlanManager_1, message));
					}

				});
			}

			// This warning status is what the job returns after a failure, unless the finally
			// block finds the monitor cancelled and returns CANCEL_STATUS instead.
			return new Status(IStatus.WARNING, ExplainPlanUIPlugin.PLUGIN_ID, 2, e.getMessage(), e);
		} finally {
			// A return inside finally overrides any pending return or exception from try or catch,
			// so a cancelled job always ends with CANCEL_STATUS and no view update.
			if (monitor.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			// Reached after success and after an ExplainPlanException alike; after a failure, the
			// view is set up with whatever queryPlan holds.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					// Uses the same lock on the view as CompareExplainPlansJob, so a single-plan
					// update and a compare update cannot interleave.
					synchronized (explainPlanView) {
						if (monitor.isCanceled()) {
							return;
						}
	
						// Compare mode is turned off, though initViewer is still given the
						// right-side name from the parameter object.
						explainPlanView.setCompare(false);
						explainPlanView.initViewer(generator, parameterObject.getDatasourceID(), parameterObject.getLeftName(),
								parameterObject.getRightName());
						explainPlanView.configure(new GridViewerConfiguration());
						explainPlanView.setContentDescription(description);
						explainPlanView.setInput(queryPlan, parameterObject.getLeftStatementId());
					}
				}

			});

		}
		monitor.done();
		return Status.OK_STATUS;
	}

}
