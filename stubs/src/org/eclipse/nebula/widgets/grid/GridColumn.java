/* Stand-in for the tree-grid widget's column: header text, width, alignment and the renderer of its cells. */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.nebula.widgets.grid.internal.DefaultCellRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Item;

public class GridColumn extends Item {

	private final Grid grid;
	private final GridColumnGroup group;
	private int width = 100;
	private boolean tree;
	private boolean resizeable = true;
	private boolean visible = true;
	private boolean summary = true;
	private GridCellRenderer cellRenderer = new DefaultCellRenderer();

	/** style: SWT.LEFT, SWT.RIGHT or SWT.CENTER. */
	public GridColumn(GridColumnGroup group, int style) {
		super(group.getParent(), style);
		this.group = group;
		grid = group.getParent();
		group.columns.add(this);
		grid.addColumn(this);
	}

	public Grid getParent() {
		return grid;
	}

	public GridColumnGroup getColumnGroup() {
		return group;
	}

	public int getAlignment() {
		int style = getStyle();
		if ((style & SWT.RIGHT) != 0) {
			return SWT.RIGHT;
		}
		return (style & SWT.CENTER) != 0 ? SWT.CENTER : SWT.LEFT;
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		grid.redraw();
	}

	public void setWidth(int width) {
		if (this.width != width) {
			this.width = Math.max(0, width);
			grid.changed();
		}
	}

	public int getWidth() {
		return width;
	}

	/** The tree column shows the indentation, the expand toggle and the item image. */
	public void setTree(boolean tree) {
		this.tree = tree;
		grid.redraw();
	}

	public boolean isTree() {
		return tree;
	}

	public void setResizeable(boolean resizeable) {
		this.resizeable = resizeable;
	}

	public boolean getResizeable() {
		return resizeable;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		grid.changed();
	}

	public boolean isVisible() {
		return visible;
	}

	/** Summary columns stay shown while their group is collapsed. */
	public void setSummary(boolean summary) {
		this.summary = summary;
		grid.changed();
	}

	public boolean isSummary() {
		return summary;
	}

	public void setCellRenderer(GridCellRenderer renderer) {
		cellRenderer = renderer;
		grid.redraw();
	}

	public GridCellRenderer getCellRenderer() {
		return cellRenderer;
	}

	/** Shown: visible, and its group expanded or the column a summary column. */
	boolean isShown() {
		return visible && (group.getExpanded() || summary);
	}

	@Override
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		group.columns.remove(this);
		grid.removeColumn(this);
		super.dispose();
	}
}
