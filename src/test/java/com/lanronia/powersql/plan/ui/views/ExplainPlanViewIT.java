package com.lanronia.powersql.plan.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.plan.core.model.Operation;
import com.lanronia.plan.core.model.PlanStep;
import com.lanronia.plan.core.model.QueryPlan;
import com.lanronia.powersql.plan.ui.Ui;
import com.lanronia.powersql.plan.ui.actions.ToggleCompareAction;
import com.lanronia.talon.core.explainplan.ExplainPlanUtils;
import com.lanronia.talon.epl.nebula.grid.actions.CollapseAllAction;
import com.lanronia.talon.epl.nebula.grid.viewer.GridViewerConfiguration;

import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.compare.CompareViewerPane;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.Test;

public class ExplainPlanViewIT {

	private static PlanStep step(String operation, String name, Float cost, PlanStep... children) {
		PlanStep step = new PlanStep(1, new Operation(operation, List.of()), name == null ? null : "public", name, cost,
				new LinkedHashMap<>());
		step.getChildren().addAll(List.of(children));
		return step;
	}

	/** Whole costs: the counts of decimals the view sets are not what this plan shows. */
	private static QueryPlan plan(float cost) {
		return new QueryPlan(step("Hash Join", null, cost, step("Seq Scan", "emp", 4f),
				step("Hash", null, 3f, step("Seq Scan", "dept", 3f))), "test");
	}

	/** The view set up and filled the way the explain jobs do. */
	private static ExplainPlanView show(String datasource, boolean compare, QueryPlan plan) throws Exception {
		ExplainPlanView view = (ExplainPlanView) Ui.page().showView(ExplainPlanView.VIEW_ID);
		view.setCompare(compare);
		view.initViewer(ExplainPlanUtils.getGenerator(datasource, ""), datasource, "Left", "Right");
		view.configure(new GridViewerConfiguration());
		view.setContentDescription("Test plan");
		if (compare) {
			view.setInput(plan, plan, "select 1", "select 2", null, null);
		} else {
			view.setInput(plan);
		}
		return view;
	}

	@Test
	public void theViewShowsThePlanAndFiltersItsSteps() {
		Ui.sync(() -> {
			ExplainPlanView view = show("pg", false, plan(12f));
			assertEquals("Test plan (source: test)", view.getContentDescription());
			List<Grid> grids = Ui.grids();
			assertEquals(List.of("Hash Join", "Seq Scan - public.emp", "Hash", "Seq Scan - public.dept"),
					Ui.texts(grids.get(0), 0));
			assertEquals(List.of("12.00", "4.00", "3.00", "3.00"), Ui.texts(grids.get(1), 1));
			assertEquals(List.of("5.00", "4.00", "0.00", "3.00"), Ui.texts(grids.get(1), 2));

			Composite tree = grids.get(0).getParent();
			while (!(tree instanceof ExplainPlanFilteredGridTree)) {
				tree = tree.getParent();
			}
			Ui.find(tree, Text.class).get(0).setText("dept");
			assertEquals(List.of("Hash Join", "Hash", "Seq Scan - public.dept"), Ui.texts(grids.get(0), 0));
			assertEquals(3, grids.get(1).getItemCount());
			Ui.find(tree, ToolBar.class).get(0).getItem(0).notifyListeners(SWT.Selection, new Event());
			assertEquals(4, grids.get(0).getItemCount());
			return null;
		});
	}

	@Test
	public void aSybasePlanIsTextWithCopyAndSelectAll() {
		Ui.sync(() -> {
			show("syb", false, new QueryPlan(step("PLAN", "STEP 1 TABLE SCAN", null), "Sybase"));
			StyledText text = Ui.find(Ui.page().getWorkbenchWindow().getShell(), StyledText.class).stream()
					.filter(t -> t.getText().equals("STEP 1 TABLE SCAN")).findFirst().get();
			Menu menu = text.getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			assertFalse(menu.getItem(0).getEnabled());
			assertTrue(menu.getItem(2).getEnabled());
			menu.getItem(2).notifyListeners(SWT.Selection, new Event());
			assertEquals(text.getText(), text.getSelectionText());
			menu.notifyListeners(SWT.Show, new Event());
			assertTrue(menu.getItem(0).getEnabled());
			assertFalse(menu.getItem(2).getEnabled());
			return null;
		});
	}

	/** Cost bar width in a 100 px cell: the step's own cost (total less its children's) in percent of the root's. */
	@Test
	public void costBarShowsTheStepsOwnShareOfTheRootCost() {
		Ui.sync(() -> {
			Shell shell = new Shell();
			try {
				PlanStep skipped = step("B", null, 50f, step("C", null, null, step("C1", null, 20f), step("C2", null, 10f)));
				PlanStep clamped = step("D", null, 10f, step("D1", null, 30f));
				GridItem root = item(shell, step("Root", null, 200f, step("A", null, 50f), skipped, clamped));
				assertEquals(45, barWidth(root)); // 200 - (50 + 50 + 10)
				assertEquals(10, barWidth(item(root, skipped))); // 50 - (20 + 10), below the cost-less C
				assertEquals(0, barWidth(item(root, clamped))); // 10 - 30, clamped
				PlanStep underZero = step("E", null, 50f);
				assertEquals(0, barWidth(item(item(shell, step("Root", null, 0f, underZero)), underZero))); // a zero root
			} finally {
				shell.dispose();
			}
			return null;
		});
	}

	private static GridItem item(Shell shell, PlanStep step) {
		Grid grid = new Grid(shell, SWT.NONE);
		new GridColumn(new GridColumnGroup(grid, SWT.NONE), SWT.NONE);
		GridItem item = new GridItem(grid, SWT.NONE, -1);
		item.setData(step);
		return item;
	}

	private static GridItem item(GridItem parent, PlanStep step) {
		GridItem item = new GridItem(parent, SWT.NONE, -1);
		item.setData(step);
		return item;
	}

	private static int barWidth(GridItem item) {
		Image image = new Image(Display.getDefault(), 100, 20);
		GC gc = new GC(image);
		ExplainPlanCostCellRenderer renderer = new ExplainPlanCostCellRenderer();
		renderer.setBounds(new Rectangle(0, 0, 100, 20));
		renderer.paint(gc, item);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		renderer.disposeColors();
		int width = 0;
		for (int x = 0; x < 100; x++) {
			RGB rgb = data.palette.getRGB(data.getPixel(x, 10));
			width += rgb.blue - rgb.red > 20 ? 1 : 0; // the bar is bluish, the rest grey to white
		}
		return width;
	}

	@Test
	public void theToggleHidesTheDiffOfANewComparison() {
		Ui.sync(() -> {
			toggle(show("pg", true, plan(12f)));
			ExplainPlanView view = show("pg", true, plan(12f));
			CompareViewerPane pane = Ui.find(Ui.page().getWorkbenchWindow().getShell(), CompareViewerPane.class).get(0);
			assertTrue(pane.getVisible());
			toggle(view);
			assertFalse("the first toggle of a new comparison leaves its diff shown", pane.getVisible());
			return null;
		});
	}

	/** Collapse All folds both plans of a comparison, their operation columns too. */
	@Test
	public void collapseAllFoldsBothPlansOfAComparison() {
		Ui.sync(() -> {
			ExplainPlanView view = show("pg", true, plan(12f));
			for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
				if (((ActionContributionItem) item).getAction() instanceof CollapseAllAction) {
					((ActionContributionItem) item).getAction().run();
				}
			}
			List<Grid> grids = Ui.grids();
			assertEquals(4, grids.size());
			for (Grid grid : grids) {
				assertFalse(grid.getItem(0).isExpanded());
			}
			return null;
		});
	}

	private static void toggle(ExplainPlanView view) {
		((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager().find(ToggleCompareAction.ACTION_ID))
				.getAction().run();
	}

	/** The example contributes columns with 0, 3 and 0 decimals; the cost columns keep theirs. */
	@Test
	public void contributedDecimalCountsLeaveTheCostColumnsAlone() {
		Ui.sync(() -> {
			show("pg", true, plan(12.5f));
			assertEquals(List.of("12.50", "4.00", "3.00", "3.00"), Ui.texts(Ui.grids().get(1), 1));
			return null;
		});
	}
}
