package com.lanronia.powersql.plan.ui.views;

import org.eclipse.jface.viewers.ITableLabelProvider;

/**
 * Table label provider that also reports per-column decimal places for displayed values.
 */
public interface IExplainPlanLabelProvider extends ITableLabelProvider {
    
    /**
     * Returns the number of decimal places to display for the specified column.
     *
     * @param columnIndex
     *
     * @return the number of decimal places to display
     */
    public int getDecimalCount(int columnIndex);
}
