/*
 * Draws, over the normal cell content, a bar for the share of the plan's total cost that a row's
 * step adds by itself. The step's total cost minus its children's total costs is taken as a
 * percentage of the total cost of the grid's first root item, then scaled to the cell width for
 * drawBar. No bar is drawn when there is no root or when the root step or the row's step has no
 * total cost.
 */
package com.lanronia.powersql.plan.ui.views;

import com.lanronia.plan.core.model.PlanStep;

import java.math.BigDecimal;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class ExplainPlanCostCellRenderer extends ExplainPlanBaseCellRenderer {

	private static final float COST_ZERO = 0f;
		
	@Override
	public void paint(GC gc, Object value) {		

		super.paint(gc, value);
		
		if (value instanceof GridItem) {

			GridItem item = (GridItem) value;
			Rectangle cellBounds = getBounds();			

			if (item.getData() != null && item.getData() instanceof PlanStep) {

				Grid grid = item.getParent();
				GridItem root = grid.getRootItem(0);
				Float rootValue = null;

				if (root != null) {					
					// The root step's total is the 100% reference for every row.
					rootValue = ((PlanStep) root.getData()).getTotalCost();
					
					if (rootValue == null) {
						// This plan doesn't have total cost defined and can't be drawn the bar
						return;
					}
				}

				PlanStep step = (PlanStep) item.getData();
				Float itemValue = step.getTotalCost();

				if (itemValue == null) {
					// This plan doesn't have total cost defined and can't be drawn the bar
					return;
				}

				BigDecimal propertyValue = null;

				if (rootValue != null) {
					if (rootValue.floatValue() != COST_ZERO) {
						
						float childrenCost = 0f;
						
						//start from the step of this row
						PlanStep parentStep = step;
						
						//skip down chains of single children that have no cost
						while (parentStep != null && parentStep.getChildren().size() == 1 && parentStep.getChildren().get(0).getTotalCost() == null) {
							parentStep = parentStep.getChildren().get(0);
						}
							
						
						// E.g. step → X (no cost) → children A=3, B=2: the loop stops at X, so
						// childrenCost is 5; a null child cost counts as 0.
						for (PlanStep children : parentStep.getChildren()) {
							childrenCost += (children.getTotalCost() == null ? COST_ZERO : children.getTotalCost());
						}
						
						// Example: root 200, step 50, children 30 gives 20, which is 10% of the
						// plan.
						float realCost = itemValue - childrenCost;
						
						if (realCost < 0f) {
							realCost = 0f;
						}

						propertyValue = BigDecimal.valueOf((realCost / rootValue) * 100f);
					} else {
						// A zero plan total gives an empty bar instead of a division by zero.
						propertyValue = BigDecimal.ZERO;
					}
				}

				if (propertyValue != null) {
					
					int costWidth = getRelativeWidth(propertyValue.doubleValue(), cellBounds.width);
					
					//Keep old colors
					Color foreground = gc.getForeground();
					Color background = gc.getBackground();
					
					drawBar(gc, cellBounds, costWidth);
					
					//Restore old colors
					gc.setForeground(foreground);
					gc.setBackground(background);
				}
				
			}
		}
	}
	
	/**
	 * Percent to pixels, truncated: 10% of 86 pixels is 860 / 100 = 8.
	 */
	private int getRelativeWidth(double value, int cellWidth) {
		return ((int) (value * cellWidth)) / 100;
	}
}
