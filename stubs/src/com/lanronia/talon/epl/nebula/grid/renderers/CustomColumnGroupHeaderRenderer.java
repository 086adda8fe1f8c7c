/* Stand-in for the host IDE's column group header renderer: the group's text centred, with an expand mark for toggle groups. */
package com.lanronia.talon.epl.nebula.grid.renderers;

import org.eclipse.nebula.widgets.grid.GridColumnGroup;
import org.eclipse.nebula.widgets.grid.GridHeaderRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class CustomColumnGroupHeaderRenderer extends GridHeaderRenderer {

	@Override
	public void paint(GC gc, Object value) {
		GridColumnGroup group = (GridColumnGroup) value;
		Rectangle bounds = getBounds();
		Device device = gc.getDevice();
		gc.setBackground(device.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(bounds);
		gc.setForeground(device.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		gc.drawLine(bounds.x + bounds.width - 1, bounds.y, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);

		int markWidth = 0;
		if ((group.getStyle() & SWT.TOGGLE) != 0) {
			// A small triangle: pointing right while collapsed, left while expanded.
			markWidth = 14;
			int cx = bounds.x + bounds.width - 10;
			int cy = bounds.y + bounds.height / 2;
			int[] mark = group.getExpanded() ? new int[] { cx + 3, cy - 4, cx - 1, cy, cx + 3, cy + 4 }
					: new int[] { cx - 1, cy - 4, cx + 3, cy, cx - 1, cy + 4 };
			gc.setBackground(device.getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
			gc.fillPolygon(mark);
		}

		String text = group.getText();
		Point extent = gc.textExtent(text);
		int x = Math.max(bounds.x + 4, bounds.x + (bounds.width - markWidth - extent.x) / 2);
		gc.setForeground(device.getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		gc.drawString(text, x, bounds.y + (bounds.height - extent.y) / 2, true);
	}
}
