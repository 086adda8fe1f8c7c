/* Stand-in for the plan library's description of an additional plan column. */
package com.lanronia.plan.core.model;

public class PlanTableColumn {

	private final String columnLabel;
	private final String align;
	private final int decimalCount;

	/**
	 * @param align "L" left, "R" right, "C" centred, "G" a bar
	 * @param decimalCount digits after the point, -1 to leave values as they are
	 */
	public PlanTableColumn(String columnLabel, String align, int decimalCount) {
		this.columnLabel = columnLabel;
		this.align = align;
		this.decimalCount = decimalCount;
	}

	public String getColumnLabel() {
		return columnLabel;
	}

	public String getAlign() {
		return align;
	}

	public int getDecimalCount() {
		return decimalCount;
	}
}
