/*
 * Shows a metric as a two-part percentage bar next to its trend. The superclass asks for the
 * center control, which is kept here, and each setValue splits the 100 percent into a red part for
 * the value and a green remainder.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class MetricTrendWithStackedBar extends MetricTrend
{
    private StackedBarWidget m_stackedBarWidget;

    MetricTrendWithStackedBar(Composite parent, String name, boolean showTrend, String toolTipText, int firstColumnWidth)
    {
        super(parent, name, showTrend, toolTipText, firstColumnWidth);
    }

    @Override
    protected Control createCenterControl(Composite parent)
    {
        m_stackedBarWidget = new StackedBarWidget(parent, SWT.NONE, StackedBarWidget.ValueType.PERCENT, getName());
        return m_stackedBarWidget;
    }

    @Override
    public void setValue(Number value, boolean showTrend, boolean resetTrend)
    {
        super.setValue(value, showTrend, resetTrend);
        
        // Relies on createCenterControl having already run; a null value clears the bar instead of
        // drawing parts.
        if (value == null)
            m_stackedBarWidget.reset();
        else
        {
            final List<StackedBarWidget.BarPartInfo> parts = new ArrayList<>(2);
            // The value is read as a percentage: 30 gives a red part of 30 and a green part of 70.
            // Values above 100 give a negative green part.
            final Float greenValue = 100f - value.floatValue();
            parts.add(new StackedBarWidget.BarPartInfo(getName(), value, UiResourceManager.getInstance().getColor(UiResourceManager.RED), "red", true));
            parts
                    .add(new StackedBarWidget.BarPartInfo(getName(), greenValue, UiResourceManager.getInstance().getColor(UiResourceManager.GREEN), "green",
                            false));
            m_stackedBarWidget.setPartInfos(parts);
        }
    }
}
