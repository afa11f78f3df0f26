/*
 * A ValueTrend whose trend is the current value minus a given baseline.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import org.eclipse.swt.widgets.Composite;

public class StandardTrend extends ValueTrend
{
    public StandardTrend(Composite parent, String name, boolean showTrend, int firstColumnWidth)
    {
        super(parent, name, showTrend, true, null, firstColumnWidth);
    }

    public void setBaselineValue(Integer previousValue)
    {
        assert previousValue != null : "Parameter 'previousValue' of method 'setPreviousValue' must not be null";

        final Number value = getValue();
        assert value != null : "value must not be null in method 'setPreviousValue'";
        // Both numbers are truncated to int first; for example, current 12 and baseline 9 give a
        // trend of 3.
        this.setTrend(Integer.valueOf(value.intValue() - previousValue.intValue()));
    }
}
