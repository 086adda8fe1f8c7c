/* Stand-in for the tree-grid widget's renderer base: the bounds being painted and the selection state. */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public abstract class AbstractRenderer {

	private Rectangle bounds = new Rectangle(0, 0, 0, 0);
	private boolean selected;

	/** Paints value (a GridItem for cells, a GridColumnGroup for group headers) inside getBounds(). */
	public abstract void paint(GC gc, Object value);

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
