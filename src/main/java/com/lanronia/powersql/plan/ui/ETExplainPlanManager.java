/*
 * Runs an explain plan, or a plan comparison, for a statement on a datasource and shows the result
 * in the explain plan view. Each public entry point follows the same order of steps. It looks up
 * the datasource's content provider and connects if needed. It then finds or opens the view and
 * builds a plan generator from a connection manager for the datasource and catalog. Finally it
 * schedules a background job that fills the view and calls back to the caller when the job ends
 * with a chosen status. The view found by retrieveExplainPlanView is kept in the explainPlanView
 * field and read straight after by the caller.
 */
package com.lanronia.powersql.plan.ui;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.plan.core.core.ConnectionManager;
import com.lanronia.plan.core.facilities.queryplan.PlanGenerator;
import com.lanronia.plan.core.facilities.queryplan.QueryPlanFactory;
import com.lanronia.powersql.plan.ui.jobs.CompareExplainPlansJob;
import com.lanronia.powersql.plan.ui.jobs.ExplainPlanJob;
import com.lanronia.powersql.plan.ui.views.ExplainPlanView;
import com.lanronia.talon.core.actions.ETExplainPlanActionParameter;
import com.lanronia.talon.core.explainplan.DatasourceIDConnectionManagerImpl;
import com.lanronia.talon.core.explainplan.IETExplainPlanManager;
import com.lanronia.talon.core.explainplan.IExplainPlanComputingCallback;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.IETContentProvider;
import com.lanronia.talon.ui.actions.ETDatasourceConnectProgress;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

/**
 * IETExplainPlanManager implementation for the plan ui plugin.
 * 
 */
@SuppressWarnings("deprecation")
public class ETExplainPlanManager implements IETExplainPlanManager {
    // Instance Fields
    private ExplainPlanView explainPlanView = null;
    private static Log log = ETLogFactory.getLog( ExplainPlanUIPlugin.getDefault(), ETExplainPlanManager.class ); 
 
    /**
     * Shows the explain plan view.
     * @param parameterObject ETExplainPlanActionParameter
     * @param viewOption int 
     * @param viewTitle String
     * @param showError boolean
     * @param callback {@link IExplainPlanComputingCallback}
     */
    public void showExplainPlanView(ETExplainPlanActionParameter parameterObject,
                                    int viewOption,
                                    String viewTitle,
                                    boolean showError,
                                    final IExplainPlanComputingCallback callback) {

    	// An unknown datasource ID yields no provider, so nothing is shown and no job is created.
    	IETContentProvider provider = ETConfigurationManager.getContentProviderforDatasource(parameterObject.getDatasourceID());
    	if (provider == null){
    	    return;
    	}
    	// checkConnected may try to connect, so the connection state is checked again next; the
    	// attempt can fail or be cancelled.
    	checkConnected(provider,parameterObject.getDatasourceID());
    	if (!provider.isConnected()){
    		return;
    	}
        
        // Sets explainPlanView; with option 1 it stays null when no explain plan view is open on
        // the page, which ends the call below.
        retrieveExplainPlanView(viewOption);

        if (explainPlanView == null) {
            return;
        }
        // The generator is built per call from the datasource ID and catalog carried in the
        // parameter object, so each job talks to the datasource the action chose.
        ConnectionManager connMgr = new DatasourceIDConnectionManagerImpl(parameterObject.getDatasourceID(),
        		                                                          parameterObject.getCatalog());
        
        PlanGenerator pGenerator = QueryPlanFactory.getGenerator(connMgr);

        ExplainPlanJob job = new ExplainPlanJob(ETMessages.ETExplainPlanManager_0,
                                                explainPlanView,
                                                pGenerator,
                                                parameterObject,
                                                viewTitle,
                                                showError);
        // done runs when the scheduled job finishes, so the callback is told about the result
        // after the view work, not when schedule returns.
        job.addJobChangeListener(new JobChangeAdapter() {
        	@Override
            public void done(IJobChangeEvent event) {
                // Only a WARNING result triggers handleFailure here; OK, ERROR and CANCEL results
                // do nothing, and a null callback is skipped.
                if (event.getResult().getCode() == IStatus.WARNING){
                    if (callback != null){
                        callback.handleFailure( parameterObject, viewTitle );  
                    }
                }           	
            }
        });
        // Runs the job asynchronously, so this method returns before the plan is computed.
        job.schedule();
    }

    
    /**
     * Checks to see if the datasource is connected.  If it isn't
     * connected, the datasource will be connected.
     * 
     * @param provider IETContentProvider
     * @param datasourceID String
     */
	private void checkConnected(IETContentProvider provider,
			                    String datasourceID) {
    	// Nothing is done when already connected; otherwise a connect action is run for this
    	// datasource ID.
    	if (!provider.isConnected()){
			ETDatasourceConnectProgress connectAction = new ETDatasourceConnectProgress();
    		Properties properties = new Properties();
    		// Both properties are set to the string "true" and passed to the connect action
    		// together with the datasource ID before execute is called.
    		properties.setProperty("promt.user.on.connect", Boolean.TRUE.toString());
    		properties.setProperty("block.on.connect", Boolean.TRUE.toString());
    		
            connectAction.setDatasourceID(datasourceID);
            connectAction.setProperties(properties);
            connectAction.execute();
    	}

	}


	/**
     * Retrieves the current explain plan view based on view option setting.
     * 
     * @param viewOption int
     */
    private synchronized void retrieveExplainPlanView(int viewOption) {

        // Gets the active window through the plugin helper, which falls back to searching the
        // display's shells when the workbench reports no active window.
        final IWorkbenchWindow window = ExplainPlanUIPlugin.getActiveWorkbenchWindow();
        
        IWorkbenchPage currentWorkbenchPage = window.getActivePage();

        // 1 reuses an already open view
        if (viewOption == 1) {
            // findView returns null when the view is not open on this page, and the caller then
            // returns without scheduling a job.
            explainPlanView =
                    (ExplainPlanView)currentWorkbenchPage.findView(ExplainPlanView.VIEW_ID);

        } else {
            // Created a new View
            try {
                // Any other option value goes through showView, which opens the view if needed and
                // brings it to the front.
                explainPlanView =
                        (ExplainPlanView)currentWorkbenchPage.showView(ExplainPlanView.VIEW_ID);

            } catch (PartInitException e) {
            	// A view that cannot be created is logged and treated as absent, so the caller
            	// stops.
            	log.error( e.getMessage(), e );
            	explainPlanView = null;
            }
        }

    }

    /**
     * Shows the compare explain plan view.
     * @param parameterObject ETExplainPlanActionParameter
     * @param viewOption int 
     * @param viewTitle String
     * @param showError boolean
     * @param callback {@link IExplainPlanComputingCallback}
     */
    public void showCompareExplainPlanView(ETExplainPlanActionParameter parameterObject,
                                           int viewOption,
                                           String viewTitle,
                                           boolean showError,
                                           final IExplainPlanComputingCallback callback) {

    	// Same lookup, connect and view steps as showExplainPlanView, but a CompareExplainPlansJob
    	// is scheduled.
    	IETContentProvider provider = ETConfigurationManager.getContentProviderforDatasource(parameterObject.getDatasourceID());
    	if (provider == null){
    	    return;
    	}
    	checkConnected(provider,parameterObject.getDatasourceID());
    	if (!provider.isConnected()){
    		return;
    	}
        
        retrieveExplainPlanView(viewOption);

        if (explainPlanView == null) {
            return;
        }
        ConnectionManager connMgr = new DatasourceIDConnectionManagerImpl(parameterObject.getDatasourceID(),
        		                                                          parameterObject.getCatalog());
        
        PlanGenerator pGenerator = QueryPlanFactory.getGenerator(connMgr);

        CompareExplainPlansJob job = new CompareExplainPlansJob(ETMessages.ETExplainPlanManager_0,
                                                                explainPlanView,
                                                                pGenerator,
                                                                parameterObject,
                                                                viewTitle,
                                                                showError);
        job.addJobChangeListener(new JobChangeAdapter() {
            public void done(IJobChangeEvent event) {
                // Here the callback fires on an ERROR result, not on WARNING as in
                // showExplainPlanView.
                if (event.getResult().getCode() == IStatus.ERROR){
                    if (callback != null){
                        callback.handleFailure( parameterObject, viewTitle );  
                    }
                }           	
            }
        });
        job.schedule();
    }


}
