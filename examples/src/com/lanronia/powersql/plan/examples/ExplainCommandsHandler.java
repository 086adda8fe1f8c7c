/* Example client of the Explain Plan plug-in's public API: the SQL editor commands Explain Statement and Compare Plans. */
package com.lanronia.powersql.plan.examples;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.texteditor.ITextEditor;

import com.idera.sql.model.ifaces.IFragmentManager;
import com.idera.sql.model.ifaces.ISQLFragment;
import com.idera.sql.model.ifaces.IStatementContainer;
import com.idera.sql.model.infrastructure.EnumParserVersion;
import com.idera.sql.model.infrastructure.FragmentManagerFactory;
import com.lanronia.common.datasource.core.support.IETDatasource;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.talon.core.actions.ETExplainPlanActionParameter;
import com.lanronia.talon.core.contentproviders.IETDBContentProvider;
import com.lanronia.talon.core.explainplan.IETExplainPlanManager;
import com.lanronia.talon.core.explainplan.IExplainPlanComputingCallback;
import com.lanronia.talon.core.model.sqleditor.IMultiPageSQLEditor;
import com.lanronia.talon.core.model.sqleditor.ISQLEditor;
import com.lanronia.talon.core.support.resources.SQLEditorConfigElement;
import com.lanronia.talon.core.utils.ETParserVersionSupport;

/**
 * Handles both commands of the SQL editor's context menu: Explain Statement shows the plan of the
 * statement at the cursor, Compare Plans compares the plans of the editor's first two statements.
 */
public class ExplainCommandsHandler extends AbstractHandler {

	private static final String EXPLAIN_STATEMENT = "com.lanronia.powersql.plan.examples.explainStatement"; //$NON-NLS-1$
	private static final String MANAGER_POINT = "com.lanronia.powersql.stubs.explainPlanManager"; //$NON-NLS-1$
	private static final String TITLE = "Explain Plan Example"; //$NON-NLS-1$
	/** Any view option but 1 opens the Explain Plan view when it is not open. */
	private static final int OPEN_VIEW = 2;

	private static final Log LOG = ETLogFactory.getLog(null, ExplainCommandsHandler.class);

	/** Told by the manager when an explain fails; the user has already seen the error. */
	private static final IExplainPlanComputingCallback LOG_FAILURE = (parameter, viewTitle) -> LOG
			.warn("Explain failed: \"" + viewTitle + "\" on datasource " + parameter.getDatasourceID()); //$NON-NLS-1$ //$NON-NLS-2$

	private static IETExplainPlanManager manager;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveShellChecked(event);
		if (!(HandlerUtil.getActiveEditorChecked(event) instanceof IMultiPageSQLEditor editor)) {
			return null;
		}
		ISQLEditor sqlEditor = editor.getSQLEditor();
		IETDBContentProvider provider = sqlEditor.getAdapter(IETDBContentProvider.class);
		if (provider == null) {
			MessageDialog.openInformation(shell, TITLE, "The SQL editor is bound to no datasource."); //$NON-NLS-1$
			return null;
		}
		IETDatasource datasource = provider.getDatasource();
		SQLEditorConfigElement config = sqlEditor.getAdapter(SQLEditorConfigElement.class);
		String catalog = config == null ? "" : config.getCatalog(); //$NON-NLS-1$
		EnumParserVersion version = ETParserVersionSupport.getParserVersionByDatasource(datasource);
		List<ISQLFragment> statements = parse(sqlEditor.getAdapter(IDocument.class).get(), version);

		ETExplainPlanActionParameter parameter = new ETExplainPlanActionParameter();
		parameter.setDatasourceID(datasource.getUniqueIdentifier());
		parameter.setCatalog(catalog);

		if (EXPLAIN_STATEMENT.equals(event.getCommand().getId())) {
			ISQLFragment statement = statementAt(statements, ((ITextSelection) ((ITextEditor) sqlEditor)
					.getSelectionProvider().getSelection()).getOffset());
			if (statement == null) {
				MessageDialog.openInformation(shell, TITLE, "There is no statement at the cursor."); //$NON-NLS-1$
				return null;
			}
			String sql = statement.getExecutableSQL(version);
			parameter.setLeftStatement(sql);
			// Known to the contributor but not measured: a single PostgreSQL plan has no contributed columns.
			parameter.setLeftStatementId(ActualExecutionContributor.register(sql, catalog, false));
			getManager().showExplainPlanView(parameter, OPEN_VIEW, sql.lines().findFirst().orElse(sql), true,
					LOG_FAILURE);
		} else {
			if (statements.size() < 2) {
				MessageDialog.openInformation(shell, TITLE, "Compare Plans needs two statements in the editor."); //$NON-NLS-1$
				return null;
			}
			String left = statements.get(0).getExecutableSQL(version);
			String right = statements.get(1).getExecutableSQL(version);
			parameter.setLeftStatement(left);
			parameter.setLeftName("Statement 1"); //$NON-NLS-1$
			parameter.setLeftStatementId(ActualExecutionContributor.register(left, catalog, true));
			parameter.setRightStatement(right);
			parameter.setRightName("Statement 2"); //$NON-NLS-1$
			parameter.setRightStatementId(ActualExecutionContributor.register(right, catalog, true));
			getManager().showCompareExplainPlanView(parameter, OPEN_VIEW, "Compare Plans", true, LOG_FAILURE); //$NON-NLS-1$
		}
		return null;
	}

	/** The statements of the text, in order. */
	private static List<ISQLFragment> parse(String text, EnumParserVersion version) throws ExecutionException {
		IFragmentManager fragments = FragmentManagerFactory.createFragmentManager(version);
		try {
			fragments.parse(text);
		} catch (IOException e) {
			throw new ExecutionException("The SQL text could not be read", e); //$NON-NLS-1$
		}
		List<ISQLFragment> statements = new ArrayList<>();
		for (IStatementContainer container : fragments.getStatements()) {
			statements.add(container.getStatement());
		}
		return statements;
	}

	/** The last statement starting at or before the offset, else the first one; null when there is none. */
	private static ISQLFragment statementAt(List<ISQLFragment> statements, int offset) {
		ISQLFragment found = statements.isEmpty() ? null : statements.get(0);
		for (ISQLFragment statement : statements) {
			if (statement.getSQLStart() <= offset) {
				found = statement;
			}
		}
		return found;
	}

	/** The manager the plan plug-in registered with the host; it is created once. */
	private static synchronized IETExplainPlanManager getManager() throws ExecutionException {
		if (manager == null) {
			for (IConfigurationElement element : Platform.getExtensionRegistry()
					.getConfigurationElementsFor(MANAGER_POINT)) {
				try {
					if ("explainPlanManager".equals(element.getName())) { //$NON-NLS-1$
						manager = (IETExplainPlanManager) element.createExecutableExtension("class"); //$NON-NLS-1$
						break;
					}
				} catch (CoreException e) {
					throw new ExecutionException("The explain plan manager could not be created", e); //$NON-NLS-1$
				}
			}
			if (manager == null) {
				throw new ExecutionException("No explain plan manager is registered"); //$NON-NLS-1$
			}
		}
		return manager;
	}
}
