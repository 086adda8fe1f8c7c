/*
 * Runs an explain plan for SQL supplied by a subclass and shows the result in the Explain Plan
 * view. run checks the datasource id, the license for its server type, and that the statement is
 * non-blank and parses without errors, then connects the datasource if needed before opening the
 * view. The view is prepared and cleared on the display thread, then a background Job fetches the
 * plan and hands the first result back to the view through syncExec. Subclasses supply
 * getDatasource, getCatalog and getStatement; getDatasource is called again during parsing and
 * view setup, so each call within one run is expected to return the same id.
 */
package com.lanronia.powersql.plan.ui.actions;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.plan.core.ExplainPlanException;
import com.lanronia.plan.core.facilities.queryplan.PlanGenerator;
import com.lanronia.plan.core.model.QueryPlan;
import com.lanronia.powersql.plan.ui.ExplainPlanUIPlugin;
import com.lanronia.powersql.plan.ui.views.ExplainPlanView;
import com.lanronia.talon.core.commands.IConnectCallback;
import com.lanronia.talon.core.explainplan.ExplainPlanUtils;
import com.lanronia.talon.core.license.ETLicenseManager;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.core.utils.ETParserVersionSupport;
import com.lanronia.talon.epl.nebula.grid.viewer.GridViewerConfiguration;
import com.lanronia.talon.ui.actions.ETDatasourceConnectProgress;
import com.idera.sql.facilities.describe.SQLObjectDescription;
import com.idera.sql.model.ifaces.IFragmentManager;
import com.idera.sql.model.ifaces.ISQLFragment;
import com.idera.sql.model.infrastructure.EnumParserVersion;
import com.idera.sql.model.infrastructure.FragmentManagerFactory;
import com.idera.sql.utils.StringUtils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * Action that shows the Execution Plan view.  Subclasses can provide their own context for obtaining the datasource id.
 */
public abstract class ShowExecutionPlanBaseAction extends Action implements IEditorActionDelegate {

	/**
	 * A single logger shared by all instances; parse and view-opening failures are only logged
	 * here, not shown to the user.
	 */
	private static Log log = ETLogFactory.getLog(ExplainPlanUIPlugin.getDefault(), ShowExecutionPlanBaseAction.class);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		// Delegates with a null action, which is harmless because run(IAction) never reads its
		// argument.
		run(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		// nothing to do
	}
	
	@Override
	public void run(IAction action) {
		// With no datasource id there is nothing to explain, so the action ends without any
		// dialog.
		String datasourceID = getDatasource();
		if (StringUtils.isEmpty(datasourceID)) {
			return;
		}
		
		// Licensing is checked against the datasource's server type; on failure the
		// unavailable-feature handler is shown only if explain plan is supported at all, otherwise
		// the action just returns.
		if (!ETLicenseManager.isExplainPlanLicensed(ETConfigurationManager.getDatasourcebyID(datasourceID).getServerType())) {
			if (ETLicenseManager.isExplainPlanSupported()) {
				ETLicenseManager.getInvalidLicenseHandler().handleUnavailableFeature();
			}
			return;
		}
		
		// get the statement
		String statement = getStatement(datasourceID);
		// A statement of only spaces and newlines gets the same error dialog as one that fails to
		// parse.
		if (StringUtils.isEmpty(statement) || StringUtils.isWhitespace(statement)) {
			showExplainPlanErrorMessage();
			return;
		}
		
		final IFragmentManager fragmentManager = parseStatement(statement);
		// Any parse error stops here, before a connection is attempted, so the user is never asked
		// to connect for SQL that cannot be explained.
		if (fragmentManager.getErrors().size() > 0) {
			showExplainPlanErrorMessage();
			return;
		}
				
		// make sure that the datasource is connected
		IETContentProvider provider =
			ETConfigurationManager.getContentProviderforDatasource(datasourceID);
				
		// Four outcomes: a null provider does nothing; a disconnected, idle provider is connected
		// first and the view opens from the callback; a connected provider opens the view at once;
		// a provider already connecting does nothing.
		if (provider != null && !provider.isConnected() && !provider.isConnecting()) {
			ETDatasourceConnectProgress connectCommand = new ETDatasourceConnectProgress();
			Properties properties = new Properties();
			properties.setProperty("promt.user.on.connect", Boolean.toString(true));
			properties.setProperty("block.on.connect", Boolean.FALSE.toString());

			connectCommand.setDatasourceID(datasourceID);
			connectCommand.setProperties(properties);
			connectCommand.setCallback(new IConnectCallback() {
				public void onConnect() {
					// openView works with workbench parts, which SWT allows only on the display
					// thread, so the connect callback hands the work over with syncExec.
					Display.getDefault().syncExec(
						new Runnable() {
							public void run() {
								ShowExecutionPlanBaseAction.this.openView(fragmentManager);
							}
						});
				}
			});
			connectCommand.execute();
		} else if (provider != null && provider.isConnected()) {
			openView(fragmentManager);
		}
	}
	
	private void showExplainPlanErrorMessage() {
		MessageDialog.openError(ExplainPlanUIPlugin.getActiveWorkbenchShell(), 
			ETMessages.ShowExecutionPlanBaseAction_0, ETMessages.ShowExecutionPlanBaseAction_1);
	}
	
	/**
	 * The parser version comes from the datasource, so the same text can parse differently per
	 * server; an IOException is only logged and the manager is still returned, so callers judge it
	 * by getErrors alone.
	 */
	private IFragmentManager parseStatement(String statement) {
		IETDatasource ds = ETConfigurationManager.getDatasourcebyID(getDatasource());
		
		EnumParserVersion parserVersion = ETParserVersionSupport.getParserVersionByDatasource(ds);
		IFragmentManager fm = FragmentManagerFactory.createFragmentManager(parserVersion);
		try {
			fm.parse(statement);
		} catch (IOException e) {
			log.error(e);
		}
		return fm;
	}
	
	/**
	 * Gets the current datasource id
	 * @return the current datasource id
	 */
	protected abstract String getDatasource();
	
	/**
	 * Gets the current database context
	 * @return the current database context
	 */
	protected abstract String getCatalog();
	
	/**
	 * Shows the Explain Plan view
	 */
	protected void openView(IFragmentManager fragmentManager) {
		IWorkbenchPage activePage = ExplainPlanUIPlugin.getActiveWorkbenchWindow().getActivePage();
		ExplainPlanView explainPlanView = null;
		try {
			// If showView throws PartInitException the error is logged, explainPlanView stays null
			// and nothing further happens.
			explainPlanView = (ExplainPlanView) (activePage.showView(ExplainPlanView.VIEW_ID));
		} catch (PartInitException e) {
			log.error(e,e);
		}
		if (explainPlanView != null) {
			explainPlanView.setCompare(false);
			openView(explainPlanView, fragmentManager);
		}
	}
	
	/**
	 * Retrieves the statement to list on the view.
	 * @param datasourceId the datasource id
	 * @return the statement to list on the view
	 */
	protected abstract String getStatement(String datasourceId);
	
	/*
	 * Sets the text in the sql viewer and schedules a job
	 * to run explain plan on the sql.
	 */
	private void openView(final ExplainPlanView explainPlanView,
		final IFragmentManager fm) {
		
	    final String datasourceID = getDatasource();
	    // Only the last parsed statement is explained; for input holding two statements, both the
	    // plan and the view's description refer to the second.
	    final ISQLFragment fragment = fm.getLastStatement().getStatement();
		final String sqlDisplayText = SQLObjectDescription.getDisplayText(fragment);
		final PlanGenerator generator = ExplainPlanUtils.getGenerator(datasourceID, 
			getCatalog());
		// A null generator means no plan generator is available for this datasource and catalog,
		// so the unsupported-feature handler gets the server type and no job is created.
		if (generator == null) {
			EnumServerType serverType = ETConfigurationManager.getDatasourcebyID(datasourceID).getServerType();
			ETLicenseManager.getInvalidLicenseHandler().handleUnsupportedFeature(serverType);
			return;
		}
		
		// The job runs off the display thread so the plan request does not freeze the UI; each
		// access to the view inside it goes through syncExec.
		final Job computeExplainPlanJob = new Job(ETMessages.ShowExecutionPlanBaseAction_0) {
			protected IStatus run(IProgressMonitor monitor) {
				monitor.beginTask(ETMessages.ShowExecutionPlanBaseAction_3, IProgressMonitor.UNKNOWN);
	            List<QueryPlan> queryPlans = null;
	            QueryPlan queryPlan = null;
	            try {
	            	queryPlans = ExplainPlanUtils.getExplainPlans(fragment.getSQL(), 
	            		Collections.emptyList(),
	            		Collections.emptyList(), 
	            		null, generator);

	            	// Cancellation is checked only after getExplainPlans returns, so it cannot
	            	// interrupt a slow plan request.
	            	if (monitor.isCanceled()) {
	            		return Status.CANCEL_STATUS;
	            	}
	            	
	            	// Only the first plan is kept; a null or empty list leaves queryPlan null,
	            	// which clears the view.
	            	if (queryPlans != null && !queryPlans.isEmpty()) {
	            		queryPlan = queryPlans.get(0);
	            	}
	            } catch (final ExplainPlanException e) {
	            	// The cause's message is shown when there is a cause, otherwise the
	            	// exception's own message.
	            	final String message = (e.getCause() == null)
	            		? e.getMessage() : e.getCause().getMessage();
            		// syncExec makes the job wait until the modal dialog is closed before the
            		// finally block updates the view.
            		Display.getDefault().syncExec(new Runnable() {
            			public void run() {
            				MessageDialog.openInformation(ExplainPlanUIPlugin.getActiveWorkbenchShell(), 
            					ETMessages.ShowExecutionPlanBaseAction_0, 
            					MessageFormat.format(ETMessages.ShowExecutionPlanBaseAction_2, message));	            					
            			}
            		});	            		
	            } finally {           	
	            	// Runs after success and after an ExplainPlanException alike; unless
	            	// cancelled, it passes queryPlan to the view, which is null after a failure.
	            	if (monitor.isCanceled()) {
	            		return Status.CANCEL_STATUS;
	            	}
	            	
	             	// queryPlan is reassigned above, so a final copy is needed for the anonymous
	             	// Runnable to capture it.
	             	final QueryPlan plan = queryPlan;
            		Display.getDefault().syncExec(new Runnable() {
            			public void run() {
							explainPlanView.setInput(plan);
            			}
            		});	
	            }
	            
	            monitor.done();
	            return Status.OK_STATUS;
			}			
		};
		
		// The job is scheduled only after setInput(null) on the display thread, so the clear can
		// never overwrite the plan the job delivers later.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				explainPlanView.initViewer(generator, datasourceID, "", ""); //$NON-NLS-1$ //$NON-NLS-2$
				explainPlanView.configure(new GridViewerConfiguration());
				explainPlanView.setContentDescription(sqlDisplayText);
				explainPlanView.setInput(null); //clear input before computing plan tree
				computeExplainPlanJob.schedule();
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// no-op
	}
	
}
