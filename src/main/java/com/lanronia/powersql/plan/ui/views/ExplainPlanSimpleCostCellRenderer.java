/*
 * Paints a grid cell for a plan step as a bar, with one extended-information value centered over
 * it in blue. The base renderer paints first. The value is looked up by the key given at
 * construction and must be an integer string, because it is read through Long.parseLong.
 */
package com.lanronia.powersql.plan.ui.views;

import com.lanronia.plan.core.model.PlanStep;

import java.math.BigDecimal;

import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class ExplainPlanSimpleCostCellRenderer extends ExplainPlanBaseCellRenderer {

	private String columnKey = "";

	/**
	 * @param colKey
	 *            key of the extended information value shown in this cell
	 */
	public ExplainPlanSimpleCostCellRenderer(String colKey) {
		super();
		columnKey = colKey;
	}

	@Override
	public void paint(GC gc, Object value) {
		super.paint(gc, value);
		if (value instanceof GridItem) {
			GridItem item = (GridItem) value;
			Rectangle cellBounds = getBounds();
			// Rows without a PlanStep keep only the base painting.
			if (item.getData() == null || !(item.getData() instanceof PlanStep)) {
				return;
			}
			PlanStep data = (PlanStep) item.getData();
			// get extended data
			Object cellData = data.getExtendedInformation().get(columnKey);
			BigDecimal propertyValue = (cellData == null) ? null : BigDecimal.valueOf(Long.parseLong(cellData.toString()));
			if (propertyValue != null) {
				int costWidth = getRelativeWidth(propertyValue.doubleValue(), cellBounds.width);

				// The colors are saved and restored so that the bar and blue text do not carry
				// over to later cells drawn with the same GC.
				Color foreground = gc.getForeground();
				Color background = gc.getBackground();

				drawBar(gc, cellBounds, costWidth);
				gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_BLUE));
				int textWidth = gc.textExtent(propertyValue.toString()).x;
				gc.drawString(propertyValue.toString(), cellBounds.x + (cellBounds.width / 2) - (textWidth / 2), cellBounds.y + 1, true);
				gc.setForeground(foreground);
				gc.setBackground(background);
			}
		}
	}

	private int getRelativeWidth(double value, int cellWidth) {
		// The product is truncated to an int before dividing by five: a value of 2 in a 100-pixel
		// cell gives 40 pixels, and values above 5 give more than the cell width.
		return ((int) (value * cellWidth)) / 5;
	}
}
