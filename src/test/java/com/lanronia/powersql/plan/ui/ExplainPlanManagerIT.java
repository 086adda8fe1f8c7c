/*
 * Integration tests that drive the explain plan manager registered with the host against the "pg"
 * PostgreSQL datasource, then read the Explain Plan view's widgets through the Ui helpers. Each
 * test creates the test tables and then makes its calls on the UI thread. It then polls with
 * Ui.waitFor until the view shows the expected root steps. After each test every editor is closed
 * without saving.
 */
package com.lanronia.powersql.plan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.powersql.plan.ui.actions.ToggleCompareAction;
import com.lanronia.powersql.plan.ui.util.ExplainPlanUtil;
import com.lanronia.powersql.plan.ui.views.ExplainPlanSimpleCostCellRenderer;
import com.lanronia.talon.core.explainplan.IETExplainPlanManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.compare.CompareViewerPane;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.commands.ICommandService;
import org.junit.After;
import org.junit.Test;

public class ExplainPlanManagerIT {

	private static final String EMP_BY_ID = "select name from plan_test_emp where id = 1";
	private static final String DEPTS = "select name from plan_test_dept";

	@After
	public void closeEditors() {
		Ui.sync(() -> Ui.page().closeAllEditors(false));
	}

	/** The manager registered with the host, found the way the host's clients find it. */
	private static IETExplainPlanManager manager() throws Exception {
		// Only the first element of the point is used; with no element registered, indexing the
		// empty array throws.
		IConfigurationElement element = Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.lanronia.powersql.stubs.explainPlanManager")[0];
		return (IETExplainPlanManager) element.createExecutableExtension("class");
	}

	@Test
	public void showExplainPlanViewShowsThePlanAndReportsAFailure() throws Exception {
		Ui.tables();
		IETExplainPlanManager manager = manager();
		Ui.sync(() -> {
			// View option 2 opens the view when it is not open; the title "Plan 4" must then lead
			// the view's content description, followed by the plan's source.
			manager.showExplainPlanView(Ui.request(EMP_BY_ID, null), 2, "Plan 4", false, null);
			return null;
		});
		Ui.waitFor("the plan", () -> Ui.view().getContentDescription().startsWith("Plan 4 (source: EXPLAIN")
				&& Ui.roots().size() == 1 && Ui.roots().get(0).contains("plan_test_emp"));

		AtomicReference<String> failed = new AtomicReference<>();
		// Ui.dialog runs this explain asynchronously, waits for the error dialog, closes it and
		// returns its title and label texts, which must name the missing table.
		String error = Ui.dialog(() -> {
			manager.showExplainPlanView(Ui.request("select * from plan_test_missing", null), 1, "Plan 4b", true,
					(request, title) -> failed.set(request.getLeftStatement() + " / " + title));
			return null;
		});
		assertTrue(error, error.contains("plan_test_missing"));
		// The failure callback gets the request and the view title, joined here so that both are
		// checked at once.
		assertEquals("select * from plan_test_missing / Plan 4b", Ui.waitFor("the failure callback", failed::get));
	}

	@Test
	public void showCompareExplainPlanViewShowsBothPlansAndTheSqlDiff() throws Exception {
		Ui.tables();
		IETExplainPlanManager manager = manager();
		Ui.sync(() -> {
			manager.showCompareExplainPlanView(Ui.request(EMP_BY_ID, DEPTS), 2, "Compare 5", false, null);
			return null;
		});
		// Ui.roots lists the left plan's root first, so the emp plan must come before the dept
		// plan.
		Ui.waitFor("both plans", () -> Ui.view().isCompare() && Ui.roots().size() == 2
				&& Ui.roots().get(0).contains("plan_test_emp") && Ui.roots().get(1).contains("plan_test_dept"));
		Ui.sync(() -> {
			List<String> texts = Ui.find(Ui.page().getWorkbenchWindow().getShell(), StyledText.class).stream()
					.map(StyledText::getText).toList();
			// The compare pane shows each statement as ExplainPlanUtil.formatScript returns it for
			// "pg", not the raw text.
			assertTrue(texts.contains(ExplainPlanUtil.formatScript(EMP_BY_ID, "pg")));
			assertTrue(texts.contains(ExplainPlanUtil.formatScript(DEPTS, "pg")));
			CompareViewerPane pane = Ui.find(Ui.page().getWorkbenchWindow().getShell(), CompareViewerPane.class).get(0);
			ActionContributionItem toggle = (ActionContributionItem) Ui.view().getViewSite().getActionBars()
					.getToolBarManager().find(ToggleCompareAction.ACTION_ID);
			// The toggle hides the SQL compare pane on the first run and shows it again on the
			// second.
			toggle.getAction().run();
			assertFalse(pane.getVisible());
			toggle.getAction().run();
			assertTrue(pane.getVisible());
			return null;
		});
	}

	@Test
	public void extendedColumnsFromTheExampleContribution() throws Exception {
		Ui.tables();
		// With the caret at offset 0, Explain Statement picks the dept query; Compare Plans takes
		// both statements, and the count(*) query's root step is an Aggregate.
		String script = "select id from plan_test_dept where name = 'x';\nselect count(*) from plan_test_emp;\n";
		Ui.openSqlEditor(script, 0);
		// Explain Statement registers its statement unmeasured, because a single PostgreSQL plan
		// has no contributed columns to fill.
		Ui.sync(() -> Ui.command("com.lanronia.powersql.plan.examples.explainStatement"));
		Ui.waitFor("the plan in the active view", () -> Ui.page().getActivePart() == Ui.view()
				&& Ui.roots().size() == 1 && Ui.roots().get(0).contains("plan_test_dept"));
		// The editor's commands stay handled while the Explain Plan view is the active part.
		assertTrue(Ui.sync(() -> Ui.page().getWorkbenchWindow().getService(ICommandService.class)
				.getCommand("com.lanronia.powersql.plan.ui.commands.showPlan").isHandled()));
		Ui.sync(() -> Ui.command("com.lanronia.powersql.plan.examples.comparePlans"));
		Ui.waitFor("both plans", () -> Ui.view().isCompare() && Ui.roots().size() == 2
				&& Ui.roots().get(0).contains("plan_test_dept") && Ui.roots().get(1).startsWith("Aggregate"));
		Ui.sync(() -> {
			for (Grid grid : Ui.grids()) {
				// Operation grids have one column, so only the main grid of each compared plan is
				// checked, and the contributed group is its last.
				if (grid.getColumnCount() > 1) {
					GridColumnGroup[] groups = grid.getColumnGroups();
					GridColumnGroup contributed = groups[groups.length - 1];
					assertEquals("Actual Execution", contributed.getText());
					GridColumn[] columns = contributed.getColumns();
					assertEquals(List.of("Actual Rows", "Actual Time (ms)", "Share of Time"),
							Arrays.stream(columns).map(GridColumn::getText).toList());
					// The "Share of Time" column, of kind "G", is drawn by the simple cost
					// renderer.
					assertTrue(columns[2].getCellRenderer() instanceof ExplainPlanSimpleCostCellRenderer);
					int rows = Arrays.asList(grid.getColumns()).indexOf(columns[0]);
					// No empty cell under "Actual Rows" means every step got a value, which holds
					// only while the contributor numbers its measures in the same order as the
					// plan's steps.
					assertFalse(Ui.texts(grid, rows).contains(""));
				}
			}
			return null;
		});
	}

	@Test
	public void theFirstContributionToEachPointIsUsed() {
		PlanContributorProvider provider = PlanContributorProvider.getContributorsProvider();
		assertEquals(firstContribution("Name"), provider.getExtendedColumnNamesContributor().getClass().getName());
		assertEquals(firstContribution("Info"), provider.getExtendedColumnInfoContributor().getClass().getName());
		// Asking twice must give the same instance, so the info contributor is created once.
		assertSame(provider.getExtendedColumnInfoContributor(), provider.getExtendedColumnInfoContributor());
	}

	private static String firstContribution(String point) {
		// The point id is the plugin id plus ".extendedColumns" plus the suffix; the class
		// attribute of its first element is the expected contributor.
		return Platform.getExtensionRegistry()
				.getConfigurationElementsFor(ExplainPlanUIPlugin.PLUGIN_ID + ".extendedColumns" + point)[0].getAttribute("class");
	}
}
