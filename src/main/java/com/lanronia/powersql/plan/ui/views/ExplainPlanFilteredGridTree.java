/*
 * Shows an explain plan as two grids side by side in a sash: the left grid holds only the
 * tree-shaped operation column, and the right grid (treeViewer) holds the same rows with its own
 * operation column hidden, plus cost, operation-cost and relative-cost columns. Listeners copy
 * selection, vertical scroll position, expand and collapse, and keyboard focus between the grids
 * by row index. setBounds overrides keep the left grid sized to its sash pane and level with the
 * right grid. The two add methods append collapsed, toggleable column groups to the right grid
 * from a PlanGenerator and give the label provider each column's decimal count.
 */
package com.lanronia.powersql.plan.ui.views;

import com.lanronia.plan.core.facilities.queryplan.PlanGenerator;
import com.lanronia.plan.core.model.PlanTableColumn;
import com.lanronia.powersql.plan.ui.PlanContributorProvider;
import com.lanronia.powersql.plan.ui.contrib.ExtendedColumnNamesContributor;
import com.lanronia.powersql.plan.ui.icons.ETIconManager;
import com.lanronia.powersql.plan.ui.icons.ETSharedImageEnum;
import com.lanronia.talon.epl.nebula.grid.renderers.CustomColumnGroupHeaderRenderer;
import com.lanronia.talon.epl.nebula.grid.viewer.CustomGridTreeViewer;
import com.lanronia.talon.epl.nebula.grid.viewer.FilteredGridTree;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.dialogs.PatternFilter;

public class ExplainPlanFilteredGridTree extends FilteredGridTree {

	/**
	 * Tree column of the left grid; it is not resizable by the user because the setBounds
	 * overrides set its width from the left pane.
	 */
	private GridColumn leftOperationColumn;
	/**
	 * Grid of fixedViewer; every listener in createTreeControl pairs it with treeViewer's grid,
	 * which must show the same rows in the same order.
	 */
	private Grid leftGrid;

	public ExplainPlanFilteredGridTree(Composite parent, int treeStyle, PatternFilter filter) {		
		super(parent, treeStyle, filter);
	}

	/**
	 * Adds a push button that empties the filter and refilters through textChanged, but only when
	 * the text widget lacks a native cancel icon.
	 */
	protected void createClearText(Composite parent) {
		// only create the button if the text widget doesn't do it for us
		if ((filterText.getStyle() & SWT.ICON_CANCEL) == 0) {

			filterToolBar = new ToolBarManager(SWT.FLAT | SWT.HORIZONTAL);
			filterToolBar.createControl(parent);

			IAction clearTextAction = new Action("", IAction.AS_PUSH_BUTTON) { //$NON-NLS-1$
				public void run() {
					setFilterText(""); //$NON-NLS-1$
					textChanged();
				}
			};
			clearTextAction.setToolTipText(ETMessages.ExplainPlanFilteredGridTree_0);
			clearTextAction.setImageDescriptor(ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.CLEAR));
			clearTextAction.setDisabledImageDescriptor(ETIconManager.getSharedCachedImageDescriptor(ETSharedImageEnum.CLEAR_DISABLED));
			filterToolBar.add(clearTextAction);
		}
	}

	protected Control createTreeControl(Composite parent, int style) {

		//The left side holds the fixed operation tree, the right side the cost columns with the operation column hidden
		SashForm parentSash = new SashForm(parent, SWT.HORIZONTAL | SWT.SMOOTH) {

			@Override
			public void setBounds(int x, int y, int width, int height) {
				
				// Painting is suspended while several bounds change so the intermediate layout is
				// not drawn.
				setRedraw(false);
				super.setBounds(x, y, width, height);				
				// getWeights reports each pane's share in thousandths, so this is the left pane
				// width: weights 400/600 on an 800-pixel sash give 320, plus 1.
				leftOperationColumn.setWidth((getWeights()[0] * width) / 1000 + 1);				
				
				int rightVisibleCount = treeViewer.getGrid().getVisibleRange().getItems().length;
				int leftVisibleCount = leftGrid.getVisibleRange().getItems().length;
				
				// Widening the left grid by its vertical bar's width pushes that bar past the pane
				// edge, where the composite clips it, leaving the right grid's bar as the visible
				// one. The height is cut by the horizontal bar height when the right grid shows
				// one, so rows stay level; otherwise it fills the pane only when the right grid
				// shows more rows than the left.
				leftGrid.setBounds(leftGrid.getBounds().x, leftGrid.getBounds().y, ((getWeights()[0] * width) / 1000) + leftGrid.getVerticalBar().getSize().x + 1,
						
						//The height depends on whether the horizontal scroll bar of the right grid is visible
						(treeViewer.getGrid().getHorizontalBar().isVisible() ? height - leftGrid.getHorizontalBar().getSize().y : (rightVisibleCount > leftVisibleCount ? height : leftGrid.getBounds().height)));
				setRedraw(true);
			}
		};
		parentSash.setSashWidth(1);
		parentSash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		parentSash.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		Composite leftComposite = new Composite(parentSash, SWT.NONE) {
			// Same sizing as the sash override, but driven by the pane's own width whenever the
			// sash lays out its panes, including after the divider is dragged.
			@Override
			public void setBounds(int x, int y, int width, int height) {
				parentSash.setRedraw(false);
				super.setBounds(x, y, width, height);				
				leftOperationColumn.setWidth(width);
				
				int rightVisibleCount = treeViewer.getGrid().getVisibleRange().getItems().length;
				int leftVisibleCount = leftGrid.getVisibleRange().getItems().length;
				
				leftGrid.setBounds(leftGrid.getBounds().x, leftGrid.getBounds().y, width + leftGrid.getVerticalBar().getSize().x,
						
						//The height depends on whether the horizontal scroll bar of the right grid is visible
						(treeViewer.getGrid().getHorizontalBar().isVisible() ? height - leftGrid.getHorizontalBar().getSize().y : (rightVisibleCount > leftVisibleCount ? height : leftGrid.getBounds().height)));

				parentSash.setRedraw(true);				
			}
		};
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		leftComposite.setLayout(gridLayout);
		leftComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// fixedViewer sits in leftComposite rather than directly in the sash, so its bounds can
		// exceed the pane as computed above.
		fixedViewer = new CustomGridTreeViewer(leftComposite, style);
		leftGrid = fixedViewer.getGrid();
		leftGrid.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		leftGrid.setHeaderVisible(true);
		leftGrid.setLinesVisible(true);

		// An untitled group gives the left header the same group-over-column rows as the right
		// grid, so the first data rows of both grids start at the same height.
		GridColumnGroup fakeGroup = new GridColumnGroup(leftGrid, SWT.CENTER);
		fakeGroup.setHeaderRenderer(new CustomColumnGroupHeaderRenderer());

		leftOperationColumn = new GridColumn(fakeGroup, SWT.LEFT);
		leftOperationColumn.setText(ETMessages.ExplainPlanFilteredGridTree_2);
		leftOperationColumn.setTree(true);
		leftOperationColumn.setResizeable(false);

		treeViewer = new CustomGridTreeViewer(parentSash, style);
		final Grid grid = treeViewer.getGrid();

		//This is used to adjust the heigth of the left grid in case the horizontal scroll bar is hidden.
		grid.addControlListener(new ControlAdapter() {
			// When the right grid resizes, the left grid takes its height minus any visible
			// horizontal bar, so the last rows line up.
			public void controlResized(ControlEvent e) {
				leftGrid.setBounds(leftGrid.getBounds().x, leftGrid.getBounds().y, leftGrid.getBounds().width,
						(grid.getHorizontalBar() != null && grid.getHorizontalBar().isVisible() ? grid.getBounds().height - grid.getHorizontalBar().getSize().y : grid.getBounds().height));
			}
		});

		grid.setLinesVisible(true);
		grid.setHeaderVisible(true);
		grid.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// SWT.TOGGLE makes the group collapsible from its header.
		GridColumnGroup planCostGroup = new GridColumnGroup(treeViewer.getGrid(), SWT.CENTER | SWT.TOGGLE);
		planCostGroup.setHeaderRenderer(new CustomColumnGroupHeaderRenderer());
		planCostGroup.setText(ETMessages.ExplainPlanView_5);

		GridColumn operationColumn = new GridColumn(planCostGroup, SWT.LEFT);
		operationColumn.setWidth(350);
		operationColumn.setTree(true);
		operationColumn.setText(ETMessages.ExplainPlanFilteredGridTree_2);
		// Hidden but still the tree column, so the right grid keeps the same hierarchy as the left
		// and rows share indices.
		operationColumn.setVisible(false);

		GridColumn costColumn = new GridColumn(planCostGroup, SWT.RIGHT);
		costColumn.setWidth(100);
		costColumn.setText(ETMessages.ExplainPlanView_0);
		
		GridColumn operationCostColumn = new GridColumn(planCostGroup, SWT.RIGHT);
		operationCostColumn.setWidth(100);
		operationCostColumn.setText(ETMessages.ExplainPlanView_8);
		
		GridColumn relativeCostColumnGrid = new GridColumn(planCostGroup, SWT.NONE);
		relativeCostColumnGrid.setWidth(86);
		relativeCostColumnGrid.setText(ETMessages.ExplainPlanFilteredGridTree_1); //$NON-NLS-1$

		final ExplainPlanCostCellRenderer costRenderer = new ExplainPlanCostCellRenderer();
		relativeCostColumnGrid.setCellRenderer(costRenderer);
		// A non-summary column is hidden while its group is collapsed, leaving only cost and
		// operation cost.
		relativeCostColumnGrid.setSummary(false);

		// The renderer's recorded colors are released with the column.
		relativeCostColumnGrid.addDisposeListener(new DisposeListener() {			
			@Override
			public void widgetDisposed(DisposeEvent e) {
				costRenderer.disposeColors();
			}
		});

		//Keep the selection of both grids in sync
		leftGrid.addListener(SWT.Selection, new Listener() {
			// Selection is copied by row index, which relies on both grids listing the same rows.
			public void handleEvent(Event event) {
				treeViewer.getGrid().setSelection(leftGrid.getSelectionIndices());
				treeViewer.getGrid().showSelection();
			}
		});
		treeViewer.getGrid().addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				leftGrid.setSelection(treeViewer.getGrid().getSelectionIndices());
				leftGrid.showSelection();
				// Moves the left grid's focus item to the selection, since focus is redirected to
				// the left grid below and keyboard navigation continues from there.
				int selectionIndex = leftGrid.getSelectionIndex();
				if (selectionIndex != -1) {
					leftGrid.setFocusItem(leftGrid.getItem(selectionIndex));
				}
			}
		});

		//Paint selected rows with the list selection colors
		Listener eraseListener = new Listener() {
			public void handleEvent(Event event) {
				// Drops the hover state, paints a selected row in the list-selection colors itself
				// and clears SELECTED once painted; unselected rows are left untouched.
				event.detail &= ~SWT.HOT;
				if ((event.detail & SWT.SELECTED) != 0) {
					GC gc = event.gc;
					Rectangle rect = event.getBounds();

					// Selection background
					gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
					gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION));
					gc.fillRectangle(rect);
					event.detail &= ~SWT.SELECTED;
				}
			}
		};
		// Both grids share one listener, so selected rows look the same on both sides.
		leftGrid.addListener(SWT.EraseItem, eraseListener);
		treeViewer.getGrid().addListener(SWT.EraseItem, eraseListener);

		//Keep the vertical scrolling of both grids in sync
		//Left grid scroll listener
		ScrollBar vBarLeft = leftGrid.getVerticalBar();
		vBarLeft.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Scroll sync goes through the top visible row index rather than pixel positions.
				treeViewer.getGrid().setTopIndex(leftGrid.getTopIndex());
			}
		});
		//Right grid scroll listener
		ScrollBar vBarRight = treeViewer.getGrid().getVerticalBar();
		vBarRight.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				leftGrid.setTopIndex(treeViewer.getGrid().getTopIndex());
			}
		});

		// Expansion is mirrored by index and SWT.Expand is fired on the right item so the right
		// grid's listeners learn of it too; collapse works the same way.
		leftGrid.addTreeListener(new TreeListener() {

			public void treeExpanded(TreeEvent e) {
				GridItem sourceItem = (GridItem) e.item;
				GridItem targetItem = treeViewer.getGrid().getItem(leftGrid.getIndexOfItem(sourceItem));
				targetItem.setExpanded(true);
				targetItem.fireEvent(SWT.Expand);
			}

			public void treeCollapsed(TreeEvent e) {
				GridItem sourceItem = (GridItem) e.item;
				GridItem targetItem = treeViewer.getGrid().getItem(leftGrid.getIndexOfItem(sourceItem));
				targetItem.setExpanded(false);
				targetItem.fireEvent(SWT.Collapse);
			}
		});

		treeViewer.getGrid().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				super.focusGained(e);
				// Keyboard focus always ends up on the left grid, which owns the tree column.
				leftGrid.forceFocus();
			}
		});

		leftComposite.setBackground(leftGrid.getBackground());
		// The left pane takes 40% of the width and the right pane 60%.
		parentSash.setWeights(new int[] { 4, 6 });

		// Returns the right grid, the one treeViewer drives.
		return treeViewer.getControl();
	}

	/**
	 * Adds a collapsed extra-information group and does nothing when the generator reports no
	 * extra columns. Entry i gets label-provider index i + BASIC_VIEWER_COLUMNS_COUNT, and graphic
	 * ('G') entries take their index without getting a column here.
	 */
	void addExtraInformationColumns(PlanGenerator plan) {
		PlanTableColumn[] extraInformation = plan.getExtraInfoColumns();
		if (extraInformation == null) {
			return;
		}

		ExplainPlanLabelProvider labelProvider = (ExplainPlanLabelProvider) getGridViewer().getLabelProvider();

		GridColumnGroup extraInfoGroup = new GridColumnGroup(getGridViewer().getGrid(), SWT.CENTER | SWT.TOGGLE);
		extraInfoGroup.setHeaderRenderer(new CustomColumnGroupHeaderRenderer());

		extraInfoGroup.setText(ETMessages.ExplainPlanView_2);
		extraInfoGroup.setExpanded(false);

		for (int i = 0; i < extraInformation.length; i++) {
			String columnName = extraInformation[i].getColumnLabel();
			if (!isGraphicColumn(extraInformation[i].getAlign())) {

				int align = translateColAlignment(extraInformation[i].getAlign());
				int decimalCount = extraInformation[i].getDecimalCount();
				labelProvider.setDecimalCount(i + ExplainPlanView.BASIC_VIEWER_COLUMNS_COUNT, decimalCount);
				GridColumn column = new GridColumn(extraInfoGroup, align);
				column.setWidth(100);
				column.setText(columnName);
				// Only the first getExtraInformationShownColumnCount entries stay visible while
				// the group is collapsed; e.g. with 2, entries 0 and 1.
				if (i >= plan.getExtraInformationShownColumnCount()) {
					column.setSummary(false);
				}
			}
		}
	}

	/**
	 * Asks the contributor for extended columns for the generator's parser version and appends
	 * them to the generator's own extended list before building the group; without a contributor
	 * or with an empty list, no group is added.
	 */
	protected void addExtendedInformationColumns(PlanGenerator generator) {

		List<PlanTableColumn> actualExecutionResultsColumns = Collections.emptyList();

		ExtendedColumnNamesContributor contributor = PlanContributorProvider.getContributorsProvider().getExtendedColumnNamesContributor();

		if (contributor != null) {
			actualExecutionResultsColumns = contributor.getExtendedTableColumnNames(generator.getParserVersion());
			generator.getExtendedInfoColumns().addAll(actualExecutionResultsColumns);
		}
		if (!actualExecutionResultsColumns.isEmpty()) {

			ExplainPlanLabelProvider labelProvider = (ExplainPlanLabelProvider) getGridViewer().getLabelProvider();

			GridColumnGroup extraInfoGroup = new GridColumnGroup(getGridViewer().getGrid(), SWT.CENTER | SWT.TOGGLE);
			extraInfoGroup.setHeaderRenderer(new CustomColumnGroupHeaderRenderer());

			// A group name from the contributor overrides the default label.
			String groupName = ETMessages.ExplainPlanView_7;
			if (contributor != null && contributor.retrieveGroupName() != null) {
				groupName = contributor.retrieveGroupName();
			}
			extraInfoGroup.setText(groupName);
			extraInfoGroup.setExpanded(false);
			// Used only to measure header text: each column gets the label's pixel width plus 20,
			// and the GC is disposed after the loop.
			GC gc = new GC(getGridViewer().getGrid());

			for (int i = 0; i < actualExecutionResultsColumns.size(); i++) {
				String columnName = actualExecutionResultsColumns.get(i).getColumnLabel();

				int align = translateColAlignment(actualExecutionResultsColumns.get(i).getAlign());
				int decimalCount = actualExecutionResultsColumns.get(i).getDecimalCount();
				// The label provider counts these after the relative-cost column and the extra columns.
				labelProvider.setDecimalCount(i + ExplainPlanView.BASIC_VIEWER_COLUMNS_COUNT + (generator.getExtraInfoColumns() == null ? 0 : generator.getExtraInfoColumns().length), decimalCount);

				GridColumn column = new GridColumn(extraInfoGroup, align);
				column.setWidth(gc.textExtent(columnName).x + 20);
				column.setText(columnName);
				// Same rule as the extra group: entries past the shown count are hidden while the
				// group is collapsed.
				if (i >= generator.getExtendedInformationShownColumnCount()) {
					column.setSummary(false);
				}
				if (isGraphicColumn(actualExecutionResultsColumns.get(i).getAlign())) {
					
					// Graphic columns get a bar renderer created with the column label; its colors
					// are released when the column is disposed.
					final ExplainPlanSimpleCostCellRenderer simpleCostRenderer = new ExplainPlanSimpleCostCellRenderer(actualExecutionResultsColumns.get(i).getColumnLabel());
					column.setCellRenderer(simpleCostRenderer);
					
					column.addDisposeListener(new DisposeListener() {
						
						@Override
						public void widgetDisposed(DisposeEvent e) {
							simpleCostRenderer.disposeColors();							
						}
					});
				}
			}
			gc.dispose();
		}
	}

	/**
	 * 'G' marks a graphic column; null is not graphic.
	 */
	private boolean isGraphicColumn(String align) {
		return "G".equals(align);
	}

	/**
	 * 'L' and 'R' map to left and right; any other value, null included, centers.
	 */
	private int translateColAlignment(String align) {
		int alignment = SWT.CENTER;
		if ("L".equals(align)) {
			alignment = SWT.LEFT;
		} else if ("R".equals(align)) {
			alignment = SWT.RIGHT;
		}
		return alignment;
	}
}
