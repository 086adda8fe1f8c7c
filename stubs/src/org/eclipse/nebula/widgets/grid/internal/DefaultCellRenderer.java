/* Stand-in for the tree-grid widget's default cell renderer: tree toggle and indentation, image, aligned text. */
package org.eclipse.nebula.widgets.grid.internal;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridCellRenderer;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class DefaultCellRenderer extends GridCellRenderer {

	/** Paints the cell of the item (a GridItem) in the column getColumn() within getBounds(). */
	@Override
	public void paint(GC gc, Object value) {
		if (!(value instanceof GridItem)) {
			return;
		}
		GridItem item = (GridItem) value;
		GridColumn column = item.getParent().getColumn(getColumn());
		Rectangle bounds = getBounds();
		// Selection here only changes the text colour, and this stub fills no cell background and
		// draws no check box or focus outline, unlike Nebula's DefaultCellRenderer, which paints
		// those parts as well.
		Color foreground = gc.getDevice().getSystemColor(isSelected() ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_LIST_FOREGROUND);
		int x = bounds.x + 4;
		if (column.isTree()) {
			x = bounds.x + 2 + item.getLevel() * Grid.INDENT;
			if (item.hasChildren()) {
				int size = 8;
				int bx = x + (Grid.TOGGLE - size) / 2;
				int by = bounds.y + (bounds.height - size) / 2;
				gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
				gc.drawRectangle(bx, by, size, size);
				gc.setForeground(foreground);
				gc.drawLine(bx + 2, by + size / 2, bx + size - 2, by + size / 2);
				if (!item.isExpanded()) {
					gc.drawLine(bx + size / 2, by + 2, bx + size / 2, by + size - 2);
				}
			}
			x += Grid.TOGGLE;
		}
		Image image = item.getImage(getColumn());
		if (image != null && !image.isDisposed()) {
			Rectangle imageBounds = image.getBounds();
			gc.drawImage(image, x, bounds.y + (bounds.height - imageBounds.height) / 2);
			x += imageBounds.width + 3;
		}
		String text = item.getText(getColumn());
		if (text.isEmpty()) {
			return;
		}
		Point extent = gc.textExtent(text);
		int right = bounds.x + bounds.width - 4;
		if (column.getAlignment() == SWT.RIGHT) {
			x = Math.max(x, right - extent.x);
		} else if (column.getAlignment() == SWT.CENTER) {
			x = Math.max(x, x + (right - x - extent.x) / 2);
		}
		gc.setForeground(foreground);
		gc.drawString(text, x, bounds.y + (bounds.height - extent.y) / 2, true);
	}
}
