/*
 * Shows quality gate results as a row of Failed, Passed and Inactive counts next to a stacked bar
 * of the same three numbers. The constructor adds its widgets straight into the parent's grid: the
 * info row, then the bar, then a filler cell. Both start out showing "n/a". setStatusInfo fills
 * the labels and the bar, and resetStatusInfo returns both to the empty state.
 * changeExpansionState shows or hides both widgets and removes them from the layout when
 * collapsed.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.ui.swt.base.DetailsSeparatorWidget;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class QualityGatesStatus implements IBoxCompositeContribution
{
    /**
     * The grid data objects are kept as fields so changeExpansionState can later set their exclude
     * flag.
     */
    private final InfoWidget m_statusInfo;
    private final GridData m_statusGridData;
    private final StackedBarWidget m_stackedBarWidget;
    private final GridData m_widgetData;

    /**
     * A six-column grid holding three caption and value label pairs on one row.
     */
    private static class InfoWidget extends Composite
    {
        /**
         * Pixels of extra left indent before the Passed and Inactive captions, separating them
         * from the previous pair.
         */
        private static final int HORIZONTAL_INDENT = 5;

        private final Label m_failedValue;
        private final Label m_passedValue;
        private final Label m_inactiveValue;
        private final Label m_passed;
        private final Label m_failed;
        private final Label m_inactive;

        public InfoWidget(final Composite parent)
        {
            super(parent, SWT.NONE);

            // Six columns match the six labels, so all three pairs sit on a single row in creation
            // order.
            setLayout(SwtUtility.createMultipleRootWidgetGridLayoutWithoutMargin(6));

            m_failed = new Label(this, SWT.NONE);
            m_failed.setText("Failed: ");
            m_failedValue = new Label(this, SWT.NONE);

            m_passed = new Label(this, SWT.NONE);
            final GridData passedGridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
            passedGridData.horizontalIndent = HORIZONTAL_INDENT;
            m_passed.setLayoutData(passedGridData);
            m_passed.setText("Passed: ");
            m_passedValue = new Label(this, SWT.NONE);

            m_inactive = new Label(this, SWT.NONE);
            final GridData inactiveGridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
            inactiveGridData.horizontalIndent = HORIZONTAL_INDENT;
            m_inactive.setLayoutData(inactiveGridData);
            m_inactive.setText("Inactive: ");
            m_inactiveValue = new Label(this, SWT.NONE);
        }

        /**
         * The values are plain strings so the same method can show "n/a" as well as numbers.
         */
        public void setValues(final String failed, final String passed, final String inactive)
        {
            changeColorAndFont(m_failedValue, failed, UiResourceManager.getInstance().getColor(UiResourceManager.RED));
            m_failedValue.setText(failed);

            changeColorAndFont(m_passedValue, passed, UiResourceManager.getInstance().getColor(UiResourceManager.GREEN));
            m_passedValue.setText(passed);

            changeColorAndFont(m_inactiveValue, inactive, UiResourceManager.getInstance().getColor(UiResourceManager.DARK_GREY));
            m_inactiveValue.setText(inactive);

        }

        /**
         * "n/a" and "0" keep the default color and normal font, and any other value is shown bold
         * in the given color. For example, failed "3" turns red and bold, while passed "0" stays
         * plain.
         */
        private void changeColorAndFont(final Label label, final String value, final Color color)
        {
            if (value.equals("n/a") || value.equals("0"))
            {
                label.setForeground(UiResourceManager.getInstance().getForegroundColor());
                label.setFont(UiResourceManager.getInstance().getFont(SWT.NONE));
            }
            else
            {
                label.setForeground(color);
                label.setFont(UiResourceManager.getInstance().getFont(SWT.BOLD));
            }
        }
    }

    QualityGatesStatus(final Composite parent, final int firstColumnWidth)
    {
        assert parent != null : "Parameter 'parent' of method 'QualityGatesStatus' must not be null";

        m_statusInfo = new InfoWidget(parent);
        m_statusGridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        // The caller's column width is applied so this row lines up with other rows in the same
        // box.
        m_statusGridData.widthHint = firstColumnWidth;
        m_statusInfo.setLayoutData(m_statusGridData);

        m_stackedBarWidget = new StackedBarWidget(parent, SWT.NONE, StackedBarWidget.ValueType.NUMERIC, "Quality Gate Status");
        m_widgetData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        // Fixed size hints of 12 by 140 pixels give the bar a constant footprint.
        m_widgetData.heightHint = 12;
        m_widgetData.widthHint = 140;
        m_stackedBarWidget.setLayoutData(m_widgetData);

        // The filler takes a 2-column, 1-row cell to complete the parent grid row after the two
        // widgets.
        SwtUtility.createFillerForGridLayoutCell(parent, 2, 1);

        // Starts in the empty state until real numbers arrive.
        m_statusInfo.setValues("n/a", "n/a", "n/a");
    }

    public void resetStatusInfo()
    {
        m_statusInfo.setValues("n/a", "n/a", "n/a");
        m_stackedBarWidget.reset();
    }

    public void setStatusInfo(final int failed, final int passed, final int inactive)
    {
        // Labels are updated first, so even a total of zero shows "0" for each count.
        m_statusInfo.setValues(Integer.toString(failed), Integer.toString(passed), Integer.toString(inactive));

        // With no gates at all there is nothing to draw, so the bar is reset instead of receiving
        // three zero-sized parts.
        if (failed + passed + inactive == 0)
        {
            m_stackedBarWidget.reset();
            return;
        }

        // Parts are added in Failed, Passed, Inactive order, the same order as the labels. For
        // counts 2, 5 and 1 the bar receives parts with values 2, 5 and 1 in red, green and grey.
        final List<StackedBarWidget.BarPartInfo> parts = new ArrayList<StackedBarWidget.BarPartInfo>(3);
        parts.add(new StackedBarWidget.BarPartInfo("Failed", Integer.valueOf(failed), UiResourceManager.getInstance().getColor(UiResourceManager.RED), "red", true));
        parts.add(new StackedBarWidget.BarPartInfo("Passed", Integer.valueOf(passed), UiResourceManager.getInstance().getColor(UiResourceManager.GREEN), "green", true));
        parts.add(new StackedBarWidget.BarPartInfo("Inactive", Integer.valueOf(inactive), UiResourceManager.getInstance().getColor(UiResourceManager.DARK_GREY), "gray",
                true));
        m_stackedBarWidget.setPartInfos(parts);
    }

    @Override
    public void changeExpansionState(final DetailsSeparatorWidget.ExpansionState expansionState, final String identifier)
    {
        assert expansionState != null : "Parameter 'expansionState' of method 'changeExpansionState' must not be null";
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'changeExpansionState' must not be empty";
        // Only EXPANDED shows the widgets. Any other state hides them.
        final boolean visible = (expansionState == DetailsSeparatorWidget.ExpansionState.EXPANDED);
        m_statusInfo.setVisible(visible);
        // Setting exclude stops the grid layout from reserving space for a hidden widget, so it
        // collapses rather than leaving a gap. The identifier is checked but not used otherwise.
        m_statusGridData.exclude = !visible;
        m_stackedBarWidget.setVisible(visible);
        m_widgetData.exclude = !visible;
    }
}
