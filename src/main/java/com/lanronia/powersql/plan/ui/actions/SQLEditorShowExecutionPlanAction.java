/*
 * Gives the explain plan action its datasource, catalog and statement from the active multi-page
 * SQL editor. run saves the active editor in targetPart before delegating to the base action,
 * because every override reads it. The statement is found by taking the document partition at the
 * cursor and parsing only that region's text. The last parsed statement is kept only if it is DML
 * and the cursor falls inside it. Every check that fails yields a null statement.
 */
package com.lanronia.powersql.plan.ui.actions;

import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.powersql.plan.ui.ExplainPlanUIPlugin;
import com.lanronia.powersql.plan.ui.util.ExplainPlanUtil;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.model.sqleditor.IMultiPageSQLEditor;
import com.lanronia.talon.core.model.sqleditor.ISQLEditor;
import com.lanronia.talon.core.support.ETConfigurationManager;
import com.lanronia.talon.core.support.resources.SQLEditorConfigElement;
import com.lanronia.talon.core.utils.ETParserVersionSupport;
import com.idera.sql.model.ifaces.IFragmentManager;
import com.idera.sql.model.ifaces.ISQLFragment;
import com.idera.sql.model.ifaces.IStatementContainer;
import com.idera.sql.model.infrastructure.EnumParserVersion;
import com.idera.sql.model.infrastructure.FragmentManagerFactory;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.BadPartitioningException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentExtension3;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITypedRegion;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Show Execution Plan Action for SQL Editor.
 * 
 */

public class SQLEditorShowExecutionPlanAction extends ShowExecutionPlanBaseAction
{
    // class logger
    private static Log log = ETLogFactory.getLog(ExplainPlanUIPlugin.getDefault(), SQLEditorShowExecutionPlanAction.class);
    /**
     * Set at the start of each run call from the active page's editor; the cast requires the
     * active editor to be a multi-page SQL editor.
     */
    private IMultiPageSQLEditor targetPart;

    @Override
    public void run(IAction action) {
        targetPart = (IMultiPageSQLEditor) ExplainPlanUIPlugin.getActiveWorkbenchWindow().getActivePage()
                .getActiveEditor();
        super.run(action);
    }

    @Override
    protected String getDatasource() {
    	// Stays empty when the editor has no SQL editor page or no database content provider.
    	String datasourceID = "";
    	ISQLEditor sqleditor = targetPart.getSQLEditor();
    	if( sqleditor != null ) {
       		IETDBContentProvider contentProvider = sqleditor.getAdapter(IETDBContentProvider.class);
    		if (contentProvider == null){
    			// Without a content provider the user is told and an empty ID is returned.
    			MessageDialog.openInformation( ExplainPlanUIPlugin.getActiveWorkbenchShell(),
    					ETMessages.SQLEditorShowExecutionPlanAction_0,
    					ETMessages.SQLEditorShowExecutionPlanAction_1 );
    		} else {
       			datasourceID = contentProvider.getDatasource().getUniqueIdentifier();
    		}
    	}
    	return datasourceID;
    }

    @Override
    protected String getCatalog() {
    	// Defaults to an empty catalog when the editor has no configuration element or no SQL
    	// editor page.
    	String retCatalog = "";
    	ISQLEditor sqleditor = targetPart.getSQLEditor();
    	if( sqleditor != null) {
    		SQLEditorConfigElement element = sqleditor.getAdapter(SQLEditorConfigElement.class);
    		if( element != null) {
    			retCatalog = element.getCatalog();
    		}
    	}    	
    	return (retCatalog);
    }
    
    /**
     * Gets the current SQL region depending on the parser version.
     * 
     * @param parserVersion
     *            the parser version
     * @param document
     *            document
     * @param offset
     *            offset to where the cursor is located
     * @return the current region or <code>null</code> if an error occurs
     */
    private ITypedRegion getRegion(EnumParserVersion parserVersion, IDocument document, int offset) {
        ITypedRegion region = null;
        try {
            // The parser version's string form is the partitioning name. false asks for the
            // partition that contains the offset rather than an open partition that ends there.
            region = ((IDocumentExtension3) document).getPartition(parserVersion.toString(), offset, false);
        } catch (BadLocationException e) {
            // Both failure kinds are logged and give a null region, which ends getStatement.
            log.error(e.getMessage(), e);
        } catch (BadPartitioningException e) {
            log.error(e.getMessage(), e);
        }
        return region;
    }
  
    
    @Override
    protected String getStatement(String datasourceID) {
    	String retStmt = null;
    	ISQLEditor sqleditor = targetPart.getSQLEditor();
    	// With parsing disabled in the editor, no statement can be found.
    	if(! sqleditor.isParsingEnabled(false) ) {
    	   return( retStmt );
    	}
    	ITextEditor textEditor = (ITextEditor) sqleditor;
    	ISelection selection = textEditor.getSelectionProvider().getSelection();
    	if (!(selection instanceof ITextSelection)) {
    	    return( retStmt );
    	}
    	ITextSelection textSelection = (ITextSelection) selection;
    	// An empty selection gives a null statement; a non-empty selection is located by its start
    	// offset.
    	if (textSelection.isEmpty()) {
    	    return( retStmt );
    	}
    	
    	int offset;
    	ITypedRegion region;
        offset = textSelection.getOffset();
        IDocument doc = targetPart.getSQLEditor().getAdapter(IDocument.class);
        // The parser version is read from the editor and is used for both the partitioning and the
        // fragment parser.
        EnumParserVersion parserVersion = targetPart.getSQLEditor().getAdapter(EnumParserVersion.class);
        region = getRegion(parserVersion, doc, offset);
        if (region == null) {
            return( retStmt );
        }

        
        IFragmentManager fragManager = getFragmentManager(parserVersion,
                                                          doc,
                                                          region);
        // Only the last statement parsed from the region is examined.
        IStatementContainer stm = fragManager.getLastStatement();
        if (stm == null) {
            return( retStmt );
        }
               
        ISQLFragment frag = stm.getStatement();
        // Statements that fail the DML check give no plan.
        if (!ExplainPlanUtil.fragmentIsDML(frag)){
            return( retStmt );        	
        }
        // Fragment positions come from parsing only the region text, so the cursor offset is made
        // relative to the region start. For example, with a region at 100 and the cursor at 130,
        // the normalized offset is 30.
        int normalizedOffset = offset - region.getOffset();
        // With a fragment spanning 10 to 50, offset 30 is accepted, while a cursor at 170 gives
        // 70, which is past the end, so null is returned.
        if ((frag.getSQLStart() > normalizedOffset)
                || (frag.getEnd() < normalizedOffset)) {
        	return( retStmt );
        }
        IETDatasource datasource = ETConfigurationManager.getDatasourcebyID(datasourceID);
        // The SQL is rendered for the parser version of the target datasource, which can differ
        // from the editor's version used for parsing.
        return frag.getExecutableSQL( ETParserVersionSupport.getParserVersionByDatasource( datasource ) );
    }
    
	/**
	 * After the base class opens the view, the editor is made active again, so focus returns to
	 * where the user was typing.
	 */
	protected void openView(IFragmentManager fragmentManager) {
		final IWorkbenchWindow window = ExplainPlanUIPlugin.getActiveWorkbenchWindow();
	     
	    IWorkbenchPage currentWorkbenchPage = window.getActivePage();
	    super.openView(fragmentManager);
	    currentWorkbenchPage.activate((IWorkbenchPart) targetPart);
	}
	
	private IFragmentManager getFragmentManager(EnumParserVersion parserVersion,
			IDocument document, IRegion region) {
	    IFragmentManager fragManager = createFragmentManager(parserVersion);
	    try {
			// Only the partition's text is parsed, which is why getStatement rebases offsets to
			// the region start.
			String sqlText = document.get(region.getOffset(), region.getLength());
			fragManager.parse(sqlText);			
		} catch (IOException e) {
			// On a parse or location error the failure is logged and the manager is still
			// returned, so getStatement finds no statement if none was parsed.
			log.error(e.getLocalizedMessage(), e);
		} catch (BadLocationException e) {
			log.error(e.getLocalizedMessage(), e);
		}
	    return fragManager;
    }

    private IFragmentManager createFragmentManager(
	        EnumParserVersion parserVersion) {
        // The factory builds a manager for the given parser version; getFragmentManager then feeds
        // it the region text.
        return FragmentManagerFactory.createFragmentManagerWithStats(parserVersion);
	}
 
 }
