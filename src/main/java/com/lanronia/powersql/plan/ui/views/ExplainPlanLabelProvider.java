package com.lanronia.powersql.plan.ui.views;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.plan.core.model.PlanStep;
import com.lanronia.powersql.plan.ui.ExplainPlanUIPlugin;
import com.lanronia.powersql.plan.ui.icons.ETIconManager;
import com.lanronia.powersql.plan.ui.icons.ETSharedImageEnum;
import com.lanronia.powersql.plan.ui.util.ExplainPlanUtil;
import com.lanronia.powersql.plan.ui.util.PlanOperationInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

@SuppressWarnings("nls")
public class ExplainPlanLabelProvider extends LabelProvider implements IExplainPlanLabelProvider {

	private static final NumberFormat DECIMAL_FORMATTER = NumberFormat.getNumberInstance();
	private static final NumberFormat SCIENTIFIC_FORMATTER = new DecimalFormat("000.0E00"); //$NON-NLS-1$
	private static final DecimalFormat COST_FORMATTER = new DecimalFormat("###,###,####,###,##0.00##");
	private static final BigDecimal ETALON = new BigDecimal("0.001"); //$NON-NLS-1$
	protected static final BigDecimal ZERO = new BigDecimal(0);
	
	/**
	 * Used in place of a missing cost value
	 */
	private static final float COST_ZERO = 0;

	// Map of [Columns, DecimalCount]: stored decimal count for column
	private final Map<Integer, Integer> columnsDecimalCount = new HashMap<Integer, Integer>();
	private EnumServerType serverType;
	private List<Image> images = new ArrayList<Image>();

	public ExplainPlanLabelProvider(EnumServerType serverType) {
		super();
		this.serverType = serverType;
	}

	/**
	 * Only the first column gets an icon, and only when the server type is known; a step without
	 * operation info falls back to the green spot.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		Image image = null;
		if (columnIndex == 0 && null != serverType) {
			PlanStep planStep = (PlanStep) element;
			String operation = planStep.getOperation().getName();
			PlanOperationInfo operationImageInfo = ExplainPlanUtil.getOperationInfoByPlatform(operation, serverType);
			ETSharedImageEnum imgInfo = operationImageInfo != null ? operationImageInfo.getImage() : ETSharedImageEnum.GREEN_SPOT;

			if (imgInfo != null) {
				image = ETIconManager.getPluginImage(ExplainPlanUIPlugin.getSharedImageInfo(imgInfo).getImageFile());
				// Each image is recorded once so that dispose can unregister it; a repeated call
				// gives back the count that getPluginImage has just taken.
				if (!images.contains(image)) {
					images.add(image);
				} else if (image != null) {
					ETIconManager.unregisterImage(image);
				}
			}
		}
		return image;
	}

	/**
	 * After the switch, columns from 3 on are shifted down by one, so column 4 reads the first
	 * extra value. Extended values follow the extra values.
	 */
	public String getColumnText(Object element, int columnIndex) {
		String columnText = null;
		PlanStep planStep = (PlanStep) element;
		switch (columnIndex) {
		case 0:
			columnText = ExplainPlanUtil.getPlanStepOperationLabel(planStep, serverType);
			break;
		case 1:
			columnText = (planStep.getTotalCost() == null ? null :  planStep.getTotalCost().toString());
			break;
		case 2:
			if ( planStep.getTotalCost() != null) {
				Float stepCost = planStep.getTotalCost();
				float childrenCost = COST_ZERO;
				// Skip single-child steps that carry no cost of their own
				while ((planStep != null)
						&& (planStep.getChildren().size() == 1)
						&& (planStep.getChildren().get(0).getTotalCost() == null))
				{
					// When a step's only child has no cost, the walk continues down to that
					// child's children. Their costs are then subtracted instead.
					planStep = planStep.getChildren().get(0); 
				}
				for (PlanStep children : planStep.getChildren()){
					childrenCost += children.getTotalCost() == null ? COST_ZERO : children.getTotalCost().floatValue();
				}
				// This is the step's own cost: its total minus the sum of its children's totals,
				// clamped at zero. For example, 10 - (4 + 3) = 3.
				float realCost = stepCost - childrenCost;
				if (realCost < 0) {
					realCost = COST_ZERO;
				}				
				columnText = String.valueOf(realCost);
			}
			break;
			default:
		}
		if (columnIndex >= ExplainPlanView.BASIC_VIEWER_COLUMNS_COUNT) {
			columnIndex--;
		}
		Map<String, Object> extraInfo = planStep.getExtraInformation();
		Object[] extraValues = extraInfo.values().toArray();
		// get extended data
		Map<String, Object> extendedInfo = planStep.getExtendedInformation();
		Object[] extendedValues = extendedInfo.values().toArray();
		int relativeIndex = columnIndex - ExplainPlanView.BASIC_VIEWER_COLUMNS_COUNT;

		if ((relativeIndex>=0) && (relativeIndex<extraValues.length)) {
			Object colData = extraValues[relativeIndex];
			if ( colData != null ) {
				columnText = colData.toString();			
			}
		} else if ((relativeIndex>=0) && ((relativeIndex-extraValues.length)<extendedValues.length)) {
			Object colData = extendedValues[relativeIndex-extraValues.length];
			if (colData != null ) {
				columnText = colData.toString();
			}
		}

		// Get decimals for column
		int decimalCount = getDecimalCount(columnIndex);

		// Round the number
		if (columnText != null && decimalCount >= 0) {
			BigDecimal number = null;
			try{
				number = new BigDecimal(columnText);
			}
			catch(NumberFormatException e) {
			}

			if (number != null) {

				// Very small positive values are shown in scientific notation
				// so that they are not displayed as zero.
				if (number.compareTo(ZERO) == 1 && number.compareTo(ETALON) == -1) {
					synchronized (SCIENTIFIC_FORMATTER) {
						columnText = SCIENTIFIC_FORMATTER.format(number);
					}
				} else if (number.compareTo(ZERO) == 0) {
					// Zero is always shown as "0", whatever decimal count is set.
					columnText = ZERO.toString();
				} else {
					// The formatter is static and shared. The lock keeps the digit settings and
					// the format call together.
					synchronized (DECIMAL_FORMATTER) {

						// Set required count for fraction digits
						DECIMAL_FORMATTER.setMinimumFractionDigits(decimalCount);
						DECIMAL_FORMATTER.setMaximumFractionDigits(decimalCount);

						columnText = DECIMAL_FORMATTER.format(number);
					}
				}
			}
		}

		if ((columnIndex == 1 || columnIndex == 2) && decimalCount < 0) {
			if (columnText != null) {
				// Columns 1 and 2 without a decimal count of their own are reformatted with grouping
				// and two to four fraction digits. The text must parse as a double.
				return getFormattedDoubleValue(columnText);
			}
		}

		return columnText;
	}

	@Override
	public void dispose() {
		ETIconManager.unregisterImages(images);
		super.dispose();
	}

	@Override
	public int getDecimalCount(int columnIndex) {
		Integer decimalCount = columnsDecimalCount.get(columnIndex);
		// -1 means no decimal count is set for the column.
		return decimalCount == null ? -1 : decimalCount.intValue();
	}

	void setDecimalCount(int columnIndex, int decimalCount) {
		columnsDecimalCount.put(columnIndex, decimalCount);
	}

	/**
	 * Formats a value with digit grouping and two to four fraction digits.
	 * 
	 * @param rawValue
	 *            the value to format.
	 * @return the formatted value.
	 */
	String getFormattedDoubleValue(final String rawValue) {
		Double number = Double.parseDouble(rawValue);
		return COST_FORMATTER.format(number);
	}
	
}
