/*
 * Formats the text of columns 1 and 2 for the DB2 explain plan view to exactly four fraction
 * digits, leaving other columns as the superclass gives them, and swaps the four-digit zero text
 * for the inherited ZERO value.
 */
package com.lanronia.powersql.plan.ui.views.db2;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.powersql.plan.ui.views.ExplainPlanLabelProvider;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 *
 *         <p>
 *         Provide DB2 specific labels for the Explain Plan View
 */
public class DB2ExplainPlanLabelProvider extends ExplainPlanLabelProvider {
  private static final NumberFormat FORMAT = NumberFormat.getNumberInstance();
  private static final String ZERO_COST = "0.0000";

  public DB2ExplainPlanLabelProvider() {
    super(EnumServerType.DB2);
  }

  @Override
  public String getColumnText(Object element, int columnIndex) {
    String colText = super.getColumnText(element, columnIndex);

    switch (columnIndex) {
    case 1:
    case 2:
      // The one static NumberFormat is shared and not thread-safe, so its setup, parsing and
      // formatting happen under its lock.
      synchronized (FORMAT) {
        FORMAT.setMinimumFractionDigits(4);
        FORMAT.setMaximumFractionDigits(4);
        try {
          colText = FORMAT.format(FORMAT.parse(colText));
        } catch (ParseException e) {
          // keep the text returned from the getColumnText method
        }
        break;
      }
    }

    if (ZERO_COST.equals(colText))
      return ZERO.toString();
    return colText;
  }
}
