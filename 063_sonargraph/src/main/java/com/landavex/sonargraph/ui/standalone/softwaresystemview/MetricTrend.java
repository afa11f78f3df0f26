/*
 * A value-trend row that fixes the superclass's fourth flag to true and passes every other setting
 * through.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import org.eclipse.swt.widgets.Composite;

class MetricTrend extends ValueTrend
{
    MetricTrend(Composite parent, String name, boolean showTrend, String toolTipText, int firstColumnWidth)
    {
        super(parent, name, showTrend, true, toolTipText, firstColumnWidth);
    }
}
