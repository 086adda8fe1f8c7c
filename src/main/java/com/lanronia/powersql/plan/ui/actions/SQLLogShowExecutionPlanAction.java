/*
 * Gives the explain plan action its inputs from one SQL log entry. The datasource is the first one
 * configured whose server name and user name match the entry's host and user. The statement is the
 * entry's message text, and no catalog is used.
 */
package com.lanronia.powersql.plan.ui.actions;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.powersql.plan.ui.ExplainPlanUIPlugin;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.sqllog.ETSQLLogEntry;
import com.idera.sql.utils.StringUtils;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Show Execution Plan Action for SQL Log Browser.
 * 
 */
public class SQLLogShowExecutionPlanAction extends ShowExecutionPlanBaseAction
{
    // Instance variables
    private ETSQLLogEntry entry;
    // Construction
	public SQLLogShowExecutionPlanAction(ETSQLLogEntry entry) {
		super();
		this.entry = entry;
		
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.powersql.plan.ui.actions.ShowExecutionPlanBaseAction#getDatasource()
	 */
	protected String getDatasource(){
    	String datasourceID = "";
    	IETDatasource[] ds = ETConfigurationManager.getDatasources();
    	// The first match in the order returned by getDatasources wins; the loop stops there.
    	for( IETDatasource d : ds ){
    		if( d.getServerName().equals( entry.getHostName() ) &&
    		    d.getUsername().equals( entry.getUserName() ) ){
        		datasourceID = d.getUniqueIdentifier();
        		break;
    		}
    	}
    	// With no match, the user is informed and the empty ID is returned.
    	if( StringUtils.isEmpty( datasourceID ) ){
			MessageDialog.openInformation( ExplainPlanUIPlugin.getActiveWorkbenchShell(),
					ETMessages.SQLLogShowExecutionPlanAction_0,
					ETMessages.SQLLogShowExecutionPlanAction_1 );
		}
    	return datasourceID;
    }

	/* (non-Javadoc)
	 * @see com.lanronia.powersql.plan.ui.actions.ShowExecutionPlanBaseAction#getCatalog()
	 */
	protected String getCatalog(){
		// A log entry carries no catalog, so an empty one is supplied.
		return "";
	}
	/* (non-Javadoc)
	 * @see com.lanronia.powersql.plan.ui.actions.ShowExecutionPlanBaseAction#getStatement(java.lang.String)
	 */
	protected String getStatement( String datasourceID){
		// The whole log message is passed on as the SQL statement, and the datasource ID argument
		// is not used.
		return( entry.getMessage() );
	}

}
