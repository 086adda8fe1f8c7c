/*
 * Reformats columns 1 and 2 of the SQL Server explain plan view as numbers with exactly four
 * fraction digits, keeps the superclass text for other columns, and turns a result equal to the
 * four-digit zero text into the inherited ZERO value's string.
 */
package com.lanronia.powersql.plan.ui.views.sqlserver;

import com.lanronia.dbconnection.EnumServerType;
import com.lanronia.powersql.plan.ui.views.ExplainPlanLabelProvider;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 *         <p>
 *         Provide SQL Server specific labels for the Explain Plan View
 */
public class SQLServerExplainPlanLabelProvider extends
        ExplainPlanLabelProvider
{
    private static final NumberFormat FORMAT = NumberFormat.getNumberInstance();
    private static final String ZERO_COST = "0.0000";

    public SQLServerExplainPlanLabelProvider()
    {
        super(EnumServerType.SQLSERVER);
    }

    @Override
    public String getColumnText(Object element, int columnIndex)
    {
        String colText = super.getColumnText(element, columnIndex);

        switch (columnIndex)
        {
        case 1:
        case 2:
            synchronized (FORMAT)
            {
                FORMAT.setMinimumFractionDigits(4);
                FORMAT.setMaximumFractionDigits(4);
                try
                {
                    // In a locale using '.' for decimals, "12.5" parses to 12.5 and is shown as
                    // "12.5000"; text that does not begin with a number throws ParseException and
                    // stays unchanged.
                    colText = FORMAT.format(FORMAT.parse(colText));
                }
                catch (ParseException e)
                {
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
