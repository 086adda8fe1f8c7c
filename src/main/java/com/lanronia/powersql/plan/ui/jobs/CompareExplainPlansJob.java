/*
 * Runs as an Eclipse background job that fetches explain plans for two SQL statements and shows
 * them side by side in the plan view. run reads both sides from the parameter object and gets each
 * plan through getPlan. It then hands both plans and both formatted statements to the view on the
 * UI thread. An empty statement or a cancelled monitor ends the job with CANCEL_STATUS before,
 * between or after the fetches, and the queued UI update checks for cancellation once more.
 */
package com.lanronia.powersql.plan.ui.jobs;

import com.lanronia.plan.core.ExplainPlanException;
import com.lanronia.plan.core.facilities.queryplan.PlanGenerator;
import com.lanronia.plan.core.model.QueryPlan;
import com.lanronia.powersql.plan.ui.ExplainPlanUIPlugin;
import com.lanronia.powersql.plan.ui.util.ExplainPlanUtil;
import com.lanronia.powersql.plan.ui.views.ExplainPlanView;
import com.lanronia.talon.core.actions.ETExplainPlanActionParameter;
import com.lanronia.talon.core.explainplan.ExplainPlanUtils;
import com.lanronia.talon.epl.nebula.grid.viewer.GridViewerConfiguration;

import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class CompareExplainPlansJob extends Job {

	private ExplainPlanView explainPlanView;
	private PlanGenerator generator;
	private ETExplainPlanActionParameter parameterObject;
	/**
	 * When true, a failed plan fetch opens an error dialog; either way the failed side's plan is
	 * left null.
	 */
	private boolean showError;

	public CompareExplainPlansJob(String name, ExplainPlanView explainPlanView, PlanGenerator generator,
			ETExplainPlanActionParameter parameterObject, String description, boolean showError) {
		super(name);
		this.explainPlanView = explainPlanView;
		this.generator = generator;
		this.parameterObject = parameterObject;
		this.showError = showError;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		monitor.beginTask(this.getName(), IProgressMonitor.UNKNOWN);
		
		String datasource = parameterObject.getDatasourceID();
		String leftStmt = parameterObject.getLeftStatement();
		String leftStmtId = parameterObject.getLeftStatementId();
		String leftName = parameterObject.getLeftName();
		String rightStmt = parameterObject.getRightStatement();
		String rightStmtId = parameterObject.getRightStatementId();
		String rightName = parameterObject.getRightName();
		String parsingUser = parameterObject.getParsingUser();

		// An empty left statement stops the job before any plan is fetched; cancellation is
		// checked here and after each fetch, so a long plan request is not followed by more work.
		if (StringUtils.isEmpty(leftStmt) || monitor.isCanceled()) {
			return Status.CANCEL_STATUS;
		}

		// getPlan returns null instead of throwing, so a failed left plan does not stop the right
		// one from being fetched or the comparison from being shown.
		QueryPlan leftQueryPlan = getPlan(generator, datasource, parsingUser, leftStmt, parameterObject.getLeftInitialStatement(),
										  parameterObject.getLeftSetupStatements(), parameterObject.getLeftCleanupStatements(), 
										  showError, parameterObject.getLeftSqlId(), parameterObject.getLeftChildNo());

		if (StringUtils.isEmpty(rightStmt) || monitor.isCanceled()) {
			return Status.CANCEL_STATUS;
		}

		QueryPlan rightQueryPlan = getPlan(generator, datasource, parsingUser, rightStmt, parameterObject.getRightInitialStatement(),
										   parameterObject.getRightSetupStatements(), parameterObject.getRightCleanupStatements(),
										   showError, parameterObject.getRightSqlId(), parameterObject.getRightChildNo());
		if (monitor.isCanceled()) {
			return Status.CANCEL_STATUS;
		}

		// asyncExec queues the view update on the UI thread and lets the job return OK without
		// waiting for it.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				// ExplainPlanJob locks the same view object, so two jobs cannot interleave their
				// reconfiguration of the view.
				synchronized (explainPlanView) {
					// The user may cancel after the update was queued; in that case the view is
					// left as it was.
					if (monitor.isCanceled()) {
						return;
					}

					explainPlanView.setCompare(true);
					explainPlanView.initViewer(generator, parameterObject.getDatasourceID(), leftName, rightName);
					explainPlanView.configure(new GridViewerConfiguration());
					explainPlanView.setContentDescription(ETMessages.ETExplainPlanManager_2);
					// Each statement is shown in the format of the datasource's SQL formatter;
					// formatScript returns the raw text if formatting fails with an IOException.
					explainPlanView.setInput(leftQueryPlan, rightQueryPlan, ExplainPlanUtil.formatScript(leftStmt, parameterObject.getDatasourceID()),
									 ExplainPlanUtil.formatScript(rightStmt, parameterObject.getDatasourceID()), leftStmtId, rightStmtId);
				}
			}
		});

		monitor.done();
		return Status.OK_STATUS;
	}

	/**
	 * Fetches one plan, passing the initial, setup and cleanup statements, the sql id and the
	 * child number on to ExplainPlanUtils; on ExplainPlanException it returns null and, if
	 * showError is set, reports the message.
	 */
	private QueryPlan getPlan(PlanGenerator generator, String datasourceID, String parsingUser, String statement, String initialStatement, 
			                  List<String> setupStatements, List<String> cleanupStatements, boolean showError, String sqlId, String childNo) {
		QueryPlan queryPlan = null;
		try {
			queryPlan = ExplainPlanUtils.getExplainPlan(statement, initialStatement, setupStatements, cleanupStatements, parsingUser, generator,
					                                    sqlId, childNo);
		} catch (ExplainPlanException e) {
			// When the exception wraps a cause, the cause's message is shown instead of the
			// wrapper's.
			final String message = e.getCause() == null ? e.getMessage() : e.getCause().getMessage();
			if (showError ) {
				// syncExec blocks this job until the modal dialog is closed, so the right-side
				// fetch does not start while the left-side error is still open.
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						MessageDialog.openError(ExplainPlanUIPlugin.getActiveWorkbenchShell(), ETMessages.ETExplainPlanManager_0, //$NON-NLS-1$
								MessageFormat.format(ETMessages.ETExplainPlanManager_1, message));
					}
				});
			}
		}
		return queryPlan;
	}

}
