/* Stand-in for the host IDE's tree viewer over the tree-grid widget: a JFace tree viewer whose items are grid rows. */
package com.lanronia.talon.epl.nebula.grid.viewer;

import java.util.List;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

public class CustomGridTreeViewer extends AbstractTreeViewer {

	private final Grid grid;

	public CustomGridTreeViewer(Composite parent, int style) {
		grid = new Grid(parent, style);
		hookControl(grid);
	}

	public Grid getGrid() {
		return grid;
	}

	@Override
	public Control getControl() {
		return grid;
	}

	/** The default configuration carries no settings, so the viewer keeps its own. */
	public void configure(GridViewerConfiguration configuration) {
	}

	/** Text and image of every grid column, from the ITableLabelProvider. */
	@Override
	protected void doUpdateItem(Item item, Object element) {
		if (item.isDisposed()) {
			unmapElement(element, item);
			return;
		}
		GridItem gridItem = (GridItem) item;
		ITableLabelProvider provider = (ITableLabelProvider) getLabelProvider();
		for (int column = 0; column < grid.getColumnCount(); column++) {
			gridItem.setText(column, provider.getColumnText(element, column));
			gridItem.setImage(column, provider.getColumnImage(element, column));
		}
	}

	@Override
	protected void addTreeListener(Control control, TreeListener listener) {
		((Grid) control).addTreeListener(listener);
	}

	@Override
	protected Item[] getChildren(Widget widget) {
		if (widget instanceof GridItem) {
			return ((GridItem) widget).getItems();
		}
		return widget instanceof Grid ? ((Grid) widget).getRootItems() : null;
	}

	@Override
	protected boolean getExpanded(Item item) {
		return ((GridItem) item).isExpanded();
	}

	@Override
	protected int getItemCount(Control control) {
		return ((Grid) control).getRootItemCount();
	}

	@Override
	protected int getItemCount(Item item) {
		return ((GridItem) item).getItemCount();
	}

	@Override
	protected Item[] getItems(Item item) {
		return ((GridItem) item).getItems();
	}

	@Override
	protected Item getParentItem(Item item) {
		return ((GridItem) item).getParentItem();
	}

	@Override
	protected Item[] getSelection(Control control) {
		return ((Grid) control).getSelection();
	}

	@Override
	protected Item newItem(Widget parent, int style, int index) {
		if (parent instanceof GridItem) {
			return new GridItem((GridItem) parent, style, index);
		}
		return new GridItem((Grid) parent, style, index);
	}

	@Override
	protected void removeAll(Control control) {
		((Grid) control).removeAll();
	}

	@Override
	protected void setExpanded(Item item, boolean expanded) {
		((GridItem) item).setExpanded(expanded);
	}

	@Override
	protected void setSelection(List<Item> items) {
		grid.setSelection(items.toArray(new GridItem[0]));
	}

	@Override
	protected void showItem(Item item) {
		grid.showItem((GridItem) item);
	}

	// Cell editing and per-column label providers are not used: rows are labelled in doUpdateItem.

	@Override
	protected ColumnViewerEditor createViewerEditor() {
		return null;
	}

	@Override
	protected ViewerRow getViewerRowFromItem(Widget item) {
		return null;
	}

	@Override
	protected Widget getColumnViewerOwner(int columnIndex) {
		return null;
	}

	@Override
	protected Item getItemAt(Point point) {
		return null;
	}

	@Override
	protected int doGetColumnCount() {
		return grid.getColumnCount();
	}
}
