/* Stand-in for the tree-grid widget's cell renderer base: knows the index of the column it paints. */
package org.eclipse.nebula.widgets.grid;

public abstract class GridCellRenderer extends AbstractRenderer {

	private int column;

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}
}
