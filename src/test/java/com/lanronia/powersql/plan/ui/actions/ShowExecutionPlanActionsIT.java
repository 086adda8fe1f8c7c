package com.lanronia.powersql.plan.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.idera.sql.model.ifaces.IFragmentManager;
import com.idera.sql.model.infrastructure.EnumParserVersion;
import com.idera.sql.model.infrastructure.FragmentManagerFactory;
import com.lanronia.powersql.plan.ui.Ui;
import com.lanronia.talon.sqllog.ETSQLLogEntry;
import com.lanronia.talon.sqllog.ui.ETSQLLogView;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.After;
import org.junit.Test;

public class ShowExecutionPlanActionsIT {

	private static final String EMP_BY_ID = "select name from plan_test_emp where id = 1";

	@After
	public void closeEditors() {
		Ui.sync(() -> Ui.page().closeAllEditors(false));
	}

	private static IFragmentManager parsed(String statement) throws Exception {
		IFragmentManager statements = FragmentManagerFactory.createFragmentManager(EnumParserVersion.POSTGRESQL);
		statements.parse(statement);
		return statements;
	}

	/** A Show Plan action bound, by its run, to the active SQL editor; the licence check refuses the run. */
	private static SQLEditorShowExecutionPlanAction boundAction() throws Exception {
		SQLEditorShowExecutionPlanAction action = new SQLEditorShowExecutionPlanAction();
		String refusal = Ui.dialog(() -> {
			action.run();
			return null;
		});
		assertTrue(refusal, refusal.contains("not licensed"));
		return action;
	}

	@Test
	public void showPlanFromTheEditor() throws Exception {
		Ui.tables();
		String script = "select 1;\n" + EMP_BY_ID + ";\nselect 3;\n";
		IEditorPart editor = Ui.openSqlEditor(script, script.indexOf("name"));
		String refusal = Ui.dialog(() -> Ui.command("com.lanronia.powersql.plan.ui.commands.showPlan"));
		assertTrue(refusal, refusal.contains("not licensed"));

		SQLEditorShowExecutionPlanAction action = boundAction();
		String statement = Ui.sync(() -> action.getStatement("pg"));
		assertEquals(EMP_BY_ID, statement);
		Ui.sync(() -> {
			action.openView(parsed(statement));
			return null;
		});
		Ui.waitFor("the plan in the view", () -> Ui.roots().get(0).contains("plan_test_emp")
				&& Ui.view().getContentDescription().startsWith(EMP_BY_ID + " (source: EXPLAIN"));
		assertSame(editor, Ui.sync(() -> Ui.page().getActivePart()));
	}

	@Test
	public void explainPlanFromTheSqlLog() throws Exception {
		StructuredViewer entries = Ui.sync(() -> (StructuredViewer) Ui.page().showView(ETSQLLogView.VIEW_ID).getSite()
				.getSelectionProvider());
		String noDatasource = explainEntry(entries, "dbhost01");
		assertTrue(noDatasource, noDatasource.contains(ETMessages.SQLLogShowExecutionPlanAction_1));
		String refusal = explainEntry(entries, "localhost");
		assertTrue(refusal, refusal.contains("not licensed"));
	}

	private static String explainEntry(StructuredViewer entries, String host) throws Exception {
		return Ui.dialog(() -> {
			for (Object entry : (List<?>) entries.getInput()) {
				if (((ETSQLLogEntry) entry).getHostName().equals(host)) {
					entries.setSelection(new StructuredSelection(entry));
					return Ui.command("com.lanronia.powersql.plan.ui.commands.explainPlan");
				}
			}
			throw new AssertionError("no log entry for " + host);
		});
	}

	/** What run() would report after the licence: no statement at the cursor, and no plan generator. */
	@Test
	public void cursorOutsideADmlStatementAndADatasourceWithoutGenerator() throws Exception {
		String script = "select 1;\n\n  select 2;\ncreate table plan_test_none (id int);\n";
		IEditorPart editor = Ui.openSqlEditor(script, script.indexOf("create"));
		SQLEditorShowExecutionPlanAction action = boundAction();
		assertNull(Ui.sync(() -> action.getStatement("pg")));
		Ui.sync(() -> {
			((ITextEditor) editor).selectAndReveal(script.indexOf("\n\n") + 1, 0);
			return null;
		});
		assertNull(Ui.sync(() -> action.getStatement("pg")));

		SQLLogShowExecutionPlanAction oracle = new SQLLogShowExecutionPlanAction(
				new ETSQLLogEntry("orahost", "scott", "select 1 from dual"));
		String unsupported = Ui.dialog(() -> {
			oracle.openView(parsed("select 1 from dual"));
			return null;
		});
		assertTrue(unsupported, unsupported.contains("not supported for ORACLE"));
	}
}
