/*
 * Base for grid cell renderers that draw a cost bar: a subclass works out a pixel width and calls
 * drawBar, which fills that much of the cell with a blue gradient and the rest with a
 * grey-to-white one. Colors taken through getColorFromManager are recorded so disposeColors can
 * hand them back to ETResourceManager.
 */
package com.lanronia.powersql.plan.ui.views;

import com.lanronia.talon.ui.support.ETResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.grid.internal.DefaultCellRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;

public abstract class ExplainPlanBaseCellRenderer extends DefaultCellRenderer {

	protected static final RGB  COST_COLOR 					         = new RGB(168, 168, 255);
	protected static final int GRADIENT_COLOR_DIFFERENCE = 40;

	protected List<Color> colors = new ArrayList<Color>();

	/**
	 * Lowers a color channel by 40, not below 0: 168 gives 128.
	 */
	protected int getLowerComponent(int base) {
		return (base - GRADIENT_COLOR_DIFFERENCE) > 0 ? (base - GRADIENT_COLOR_DIFFERENCE) : 0;
	}
	
	/**
	 * Raises a channel by 40, capped at 255: 168 gives 208, and 255 stays 255.
	 */
	protected int getUpperComponent(int base) {
		return (base + GRADIENT_COLOR_DIFFERENCE) < 255 ? (base + GRADIENT_COLOR_DIFFERENCE) : 255;
	}
	
	/**
	 * Records an entry on every call, repeats included, so disposeColors can release it.
	 */
	protected Color getColorFromManager(RGB rgb) {
		Color c = ETResourceManager.getColor(rgb);
		colors.add(c);		
		return c;
	}
	
	protected void drawBar(GC gc, Rectangle cellBounds, int costWidth) {
		
		// The bar covers the middle half of the cell height: a 20-pixel cell gets a 10-pixel bar
		// starting 5 pixels down.
		int barHeight = cellBounds.height / 2;
		int yPosition = cellBounds.y + (cellBounds.height / 4);
		
		// Draw the costs bar
		RGB baseColor = COST_COLOR;		
		RGB intenseColor = new RGB(getUpperComponent(baseColor.red), getUpperComponent(baseColor.green), getUpperComponent(baseColor.blue));
		RGB lessIntenseColor = new RGB(getLowerComponent(baseColor.red), getLowerComponent(baseColor.green), getLowerComponent(baseColor.blue));						
			
		// A vertical gradient runs from foreground at the top to background at the bottom, so the
		// cost part fades from (208,208,255) to (128,128,215).
		gc.setBackground(getColorFromManager(lessIntenseColor));
		gc.setForeground(getColorFromManager(intenseColor));		
		gc.fillGradientRectangle(cellBounds.x, yPosition, costWidth, barHeight, true);
		
		RGB rgb = new RGB(200, 200, 200);
		gc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_WHITE));				
		gc.setForeground(getColorFromManager(rgb));
		gc.fillGradientRectangle(cellBounds.x + costWidth, yPosition, cellBounds.width - costWidth, barHeight, true);
	}
	
	public void disposeColors() {
		ETResourceManager.unregisterColors(colors);
	}
}
