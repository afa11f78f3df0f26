/*
 * Shows a metric as one stacked bar split into red, yellow and green parts, each with its own
 * tooltip and percentage. createCenterControl supplies the bar widget to the MetricTrend layout,
 * and setDiscriminationValues converts cumulative counts into the three part sizes.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.ui.standalone.softwaresystemview.StackedBarWidget.BarPartInfo;
import com.landavex.sonargraph.ui.standalone.softwaresystemview.StackedBarWidget.ValueType;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class RedYellowGreenWithMetricTrend extends MetricTrend
{
    /**
     * Assigned only in createCenterControl, so setDiscriminationValues depends on that method
     * having run first.
     */
    private StackedBarWidget m_stackedBarWidget;
    private final String m_redToolTip;
    private final String m_yellowToolTip;
    private final String m_greenToolTip;

    public RedYellowGreenWithMetricTrend(Composite parent, String label, String toolTipText, boolean showTrend, String redToolTip, String yellowToolTip,
            String greenToolTip, int firstColumnWidth)
    {
        super(parent, label, showTrend, toolTipText, firstColumnWidth);
        m_redToolTip = redToolTip;
        m_yellowToolTip = yellowToolTip;
        m_greenToolTip = greenToolTip;
    }

    @Override
    protected Control createCenterControl(Composite parent)
    {
        m_stackedBarWidget = new StackedBarWidget(parent, SWT.NONE, ValueType.NUMERIC_AND_PERCENT, getName());
        return m_stackedBarWidget;
    }

    /**
     * Takes cumulative counts: red, red plus yellow, and the total; the parts stay non-negative
     * only when 0 <= redValue <= redAndYellow <= all.
     */
    public void setDiscriminationValues(int redValue, int redAndYellow, int all)
    {
        // A zero total clears the bar instead of dividing by zero in the percent function.
        if (all == 0)
        {
            m_stackedBarWidget.reset();
            return;
        }

        // Example: red 10, redAndYellow 25 and all 100 give yellow 15 and green 75, shown as 10%,
        // 15% and 75%.
        final int warningEntangledLoc = redAndYellow - redValue;
        final int untangledLoc = all - redAndYellow;

        final List<BarPartInfo> parts = new ArrayList<>(3);
        // Casting to float before multiplying keeps fractions, e.g. 1 of 3 gives about 33.33
        // rather than 33.
        Function<Integer, Float> percent = a -> (float) a * 100 / all;

        parts.add(new BarPartInfo(m_redToolTip, redValue, percent.apply(redValue),
                UiResourceManager.getInstance().getColor(UiResourceManager.RED), "red", true));
        parts.add(new BarPartInfo(m_yellowToolTip, warningEntangledLoc, percent.apply(warningEntangledLoc),
                UiResourceManager.getInstance().getColor(UiResourceManager.YELLOW), "yellow", true));
        parts.add(new BarPartInfo(m_greenToolTip, untangledLoc, percent.apply(untangledLoc),
                UiResourceManager.getInstance().getColor(UiResourceManager.GREEN), "green", true));
        m_stackedBarWidget.setPartInfos(parts, false);
    }
}
