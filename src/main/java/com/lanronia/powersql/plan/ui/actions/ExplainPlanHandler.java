/*
 * Handles the explain plan command from the SQL log. It opens or brings forward the SQL log view,
 * takes its first selected log entry and runs a SQL log explain plan action on it.
 */
package com.lanronia.powersql.plan.ui.actions;

import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.powersql.plan.ui.ExplainPlanUIPlugin;
import com.lanronia.talon.sqllog.ETSQLLogEntry;
import com.lanronia.talon.sqllog.ui.ETSQLLogView;

import org.apache.commons.logging.Log;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * Class ExplainPlanHandler.
 *
 */
public class ExplainPlanHandler extends AbstractHandler implements
		IHandler {

	  private static Log log = ETLogFactory.getLog( ExplainPlanUIPlugin.getDefault(), ExplainPlanHandler.class ); 

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) {
		ETSQLLogView logView = getLogView();
		// Only the first selected entry is used when several are selected.
		ETSQLLogEntry entry = logView.getSelectedEntries()[0];
		// The entry's host, user and message text decide the datasource and statement of the
		// action.
		ShowExecutionPlanBaseAction spAction = new SQLLogShowExecutionPlanAction( entry );
		spAction.run();
		return null;
	}
	
	 /**
	  * Returns the ETSQLLogView.
	  * 
     * @return ETSQLLogView
     */
    private ETSQLLogView getLogView() {
        IWorkbenchPage activePage = ExplainPlanUIPlugin.getActiveWorkbenchWindow().getActivePage();
        ETSQLLogView logView = null;
        try {
            // showView opens the SQL log view by its ID or brings it forward. On PartInitException
            // the error is logged and null is returned.
            logView = (ETSQLLogView) activePage.showView("com.lanronia.talon.sqllog.ui.ETSQLLogView");
        } catch (PartInitException e) {
            log.error(e,e);
        }
        return logView;
    }

}
