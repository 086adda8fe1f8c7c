/* Stand-in for the tree-grid widget's column group: a header over several columns that can be collapsed. */
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Item;

public class GridColumnGroup extends Item {

	private final Grid grid;
	final List<GridColumn> columns = new ArrayList<>();
	private boolean expanded = true;
	private GridHeaderRenderer headerRenderer;

	/** style: alignment of the text, SWT.TOGGLE lets a click on the header expand or collapse the group. */
	public GridColumnGroup(Grid parent, int style) {
		super(parent, style);
		grid = parent;
		parent.addGroup(this);
	}

	public Grid getParent() {
		return grid;
	}

	public GridColumn[] getColumns() {
		return columns.toArray(new GridColumn[0]);
	}

	public void setHeaderRenderer(GridHeaderRenderer renderer) {
		headerRenderer = renderer;
		grid.redraw();
	}

	public GridHeaderRenderer getHeaderRenderer() {
		return headerRenderer;
	}

	/** A collapsed group shows only its summary columns. */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		grid.changed();
	}

	public boolean getExpanded() {
		return expanded;
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		grid.redraw();
	}

	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		for (GridColumn column : getColumns()) {
			column.dispose();
		}
		grid.removeGroup(this);
		super.dispose();
	}
}
