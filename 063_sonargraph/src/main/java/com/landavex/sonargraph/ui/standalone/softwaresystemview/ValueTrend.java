/*
 * Builds and updates one row of a metric box in a parent grid: a name label, a center control, a
 * trend label and a value label. They are created in that order, so they fill consecutive grid
 * cells. Callers push a number through setValue and a difference through setTrend. setTrend picks
 * a sign prefix and an arrow from the sign of the difference, and a colour and font weight from
 * the Change. Visibility follows the trend flag and changeExpansionState, which hide cells and
 * also exclude them from the grid layout so hidden cells take no space.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.ui.swt.base.DetailsSeparatorWidget.ExpansionState;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

abstract class ValueTrend implements IBoxCompositeContribution
{
    /**
     * The UNCHANGED and PENDING colours use the same grey, so a pending "n/a" trend looks like an
     * unmodified one and differs only in its text.
     */
    private static final Color IMPROVED = UiResourceManager.getInstance().getColor(UiResourceManager.GREEN);
    private static final Color WORSE = UiResourceManager.getInstance().getColor(UiResourceManager.RED);
    private static final Color UNCHANGED = UiResourceManager.getInstance().getColor(UiResourceManager.GREY);
    private static final Color MODIFIED = UiResourceManager.getInstance().getForegroundColor();
    private static final Color PENDING = UiResourceManager.getInstance().getColor(UiResourceManager.GREY);

    private static final String ARROW_UP = "\u2197"; //$NON-NLS-1$
    private static final String ARROW_DOWN = "\u2198"; //$NON-NLS-1$
    private static final String ARROW_LEFT_RIGHT = "\u2192"; //$NON-NLS-1$

    private final String m_name;
    private final Label m_nameLabel;
    private final Label m_valueLabel;
    /**
     * Only the Number overload of setValue assigns this; the String overload changes just the
     * label text, so getValue keeps returning the last number.
     */
    private Number m_value;
    private final Label m_trend;
    private final GridData m_trendGridData;
    /**
     * Read by changeExpansionState, so a row that is expanded again shows its trend cell only if
     * the trend was enabled before collapsing.
     */
    private boolean m_showTrend;
    private final GridData m_nameGridData;
    private final GridData m_valueGridData;
    private final Control m_centerControl;
    private final GridData m_centerGridData;

    public ValueTrend(Composite parent, String name, boolean showTrend, boolean showValue, String toolTipText, int firstColumnWidthHint)
    {
        assert parent != null : "Parameter 'parent' of method 'ValueTrend' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ValueTrend' must not be empty";

        m_name = name;
        m_showTrend = showTrend;
        m_nameLabel = new Label(parent, SWT.NONE);
        m_nameLabel.setText(name + ":"); //$NON-NLS-1$
        m_nameGridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        m_nameGridData.widthHint = firstColumnWidthHint;
        m_nameLabel.setLayoutData(m_nameGridData);
        m_nameLabel.setForeground(UiResourceManager.getInstance().getColor(LABEL_COLOR));

        // A tooltip is set only for non-blank text that differs from the name, so a tooltip
        // repeating the label is never shown.
        if (toolTipText != null && toolTipText.trim().length() > 0 && !name.equals(toolTipText))
        {
            m_nameLabel.setToolTipText(SwtUtility.wrapTextForTooltip(toolTipText));
        }

        // The center control is created between the name and trend labels so that it occupies the
        // second grid cell; overriding createCenterControl replaces the default filler without
        // moving the other cells.
        m_centerControl = createCenterControl(parent);
        m_centerGridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        m_centerGridData.heightHint = 12;
        m_centerGridData.widthHint = 140;
        m_centerControl.setLayoutData(m_centerGridData);

        m_trend = new Label(parent, SWT.RIGHT);
        m_trendGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        m_trendGridData.horizontalIndent = 5;
        m_trend.setLayoutData(m_trendGridData);
        m_trend.setEnabled(true);

        // The value label is always created to keep the cell count fixed; when showValue is false
        // it simply starts with no text.
        m_valueLabel = new Label(parent, SWT.RIGHT);
        if (showValue)
        {
            m_valueLabel.setText("n/a");
        }
        m_valueGridData = new GridData(SWT.FILL, SWT.CENTER, false, false);
        m_valueGridData.horizontalIndent = 5;
        m_valueLabel.setLayoutData(m_valueGridData);

        // Hiding the trend here also widens the name span; otherwise resetTrend gives the trend
        // cell its pending "n/a" state.
        if (!m_showTrend)
        {
            setTrendInfoVisible(false);
        }
        else
        {
            resetTrend();
        }
    }

    @Override
    public void changeExpansionState(ExpansionState expansionState, String identifier)
    {
        assert expansionState != null : "Parameter 'expansionState' of method 'changeExpansionState' must not be null";
        assert identifier != null && identifier.length() > 0 : "Parameter 'identifier' of method 'changeExpansionState' must not be empty";

        // Hidden cells are also excluded from the layout so a collapsed row takes no space. This
        // does not touch the name span that setTrendInfoVisible set.
        final boolean visible = expansionState == ExpansionState.EXPANDED;
        m_nameLabel.setVisible(visible);
        m_nameGridData.exclude = !visible;

        m_centerControl.setVisible(visible);
        m_centerGridData.exclude = !visible;

        m_trend.setVisible(visible && m_showTrend);
        m_trendGridData.exclude = !(visible && m_showTrend);

        m_valueLabel.setVisible(visible);
        m_valueGridData.exclude = !visible;
    }

    protected Control createCenterControl(Composite parent)
    {
        return SwtUtility.createFillerForGridLayoutCell(parent);
    }

    private void setTrendInfoVisible(boolean value)
    {
        m_trendGridData.exclude = !value;
        m_trend.setVisible(value);
        m_showTrend = value;

        // This keeps the row at four columns. With the trend shown, the cells are name 1 + center
        // 1 + trend 1 + value 1. With it hidden and excluded, they are name 2 + center 1 + value
        // 1.
        m_nameGridData.horizontalSpan = value ? 1 : 2;
    }

    public void showTrend(boolean value)
    {
        // Toggling only on a change avoids repeated layout updates when setValue passes the same
        // flag each time.
        if (value != m_showTrend)
        {
            setTrendInfoVisible(value);
        }
    }

    public void setValue(Number value, boolean showTrend, boolean resetTrend)
    {
        m_value = value;
        if (value == null)
        {
            m_valueLabel.setText("n/a");
        }
        else
        {
            m_valueLabel.setText(NumberUtility.format(value));
        }
        // The formatted text can change width, so the label asks its parent to lay out again.
        m_valueLabel.requestLayout();
        showTrend(showTrend);

        // A reset is applied only when the trend is visible after the showTrend call. A reset
        // request for a hidden trend is ignored.
        if (m_showTrend && resetTrend)
        {
            resetTrend();
        }
    }

    public void setValue(String value)
    {
        if (value == null)
        {
            m_valueLabel.setText("");
        }
        else
        {
            m_valueLabel.setText(value);
        }
        m_valueLabel.requestLayout();
    }

    public Number getValue()
    {
        return m_value;
    }

    public void resetTrend()
    {
        m_trend.setFont(UiResourceManager.getInstance().getFont(SWT.NORMAL));
        m_trend.setText("n/a");
        m_trend.setForeground(PENDING);
    }

    public void setTrend(Number valueDiffAbsolute, Change change)
    {
        assert valueDiffAbsolute != null : "Parameter 'valueDiffAbsolute' of method 'setTrend' must not be null";
        assert change != null : "Parameter 'change' of method 'setTrend' must not be null";

        final String prefix;
        final String arrow;
        // The comparison uses the float value, so very large longs or precise doubles are rounded
        // before the sign is decided. Negative numbers get no prefix because the formatted number
        // already carries its minus sign.
        final int compare = Float.compare(valueDiffAbsolute.floatValue(), 0);
        if (compare == 0)
        {
            prefix = "±"; //$NON-NLS-1$
            arrow = ARROW_LEFT_RIGHT;
        }
        else if (compare > 0)
        {
            prefix = "+"; //$NON-NLS-1$
            arrow = ARROW_UP;
        }
        else
        {
            prefix = ""; //$NON-NLS-1$
            arrow = ARROW_DOWN;
        }

        // For example, a difference of 3 gives "+3" followed by ARROW_UP.
        m_trend.setText(String.format("%s%s %s", prefix, NumberUtility.format(valueDiffAbsolute), arrow)); //$NON-NLS-1$
        final Color fontColor;
        final Font font;
        // Every changed state is drawn bold in its own colour. UNMODIFIED and any other value fall
        // back to grey normal weight.
        switch (change)
        {
        case WORSENED:
            fontColor = WORSE;
            font = UiResourceManager.getInstance().getFont(SWT.BOLD);
            break;
        case MODIFIED:
            fontColor = MODIFIED;
            font = UiResourceManager.getInstance().getFont(SWT.BOLD);
            break;
        case IMPROVED:
            fontColor = IMPROVED;
            font = UiResourceManager.getInstance().getFont(SWT.BOLD);
            break;
        case UNMODIFIED:
        default:
            fontColor = UNCHANGED;
            font = UiResourceManager.getInstance().getFont(SWT.NORMAL);
            break;
        }

        m_trend.setForeground(fontColor);
        m_trend.setFont(font);
        // Setting a trend always makes the trend cell visible, even if it was hidden before.
        showTrend(true);
    }

    protected void setTrend(Number valueDiffAbsolute)
    {
        assert valueDiffAbsolute != null : "Parameter 'valueDiffAbsolute' of method 'setTrend' must not be null";

        // The Change is decided on the truncated int, while the prefix and arrow use the float
        // sign. For example, 0.4 truncates to 0 and is drawn grey as UNMODIFIED, but it still
        // shows "+" and ARROW_UP. A negative difference counts as IMPROVED here.
        final int diffAsInt = valueDiffAbsolute.intValue();
        final Change change;
        if (diffAsInt == 0)
        {
            change = Change.UNMODIFIED;
        }
        else if (diffAsInt < 0)
        {
            change = Change.IMPROVED;
        }
        else
        {
            change = Change.WORSENED;
        }
        setTrend(valueDiffAbsolute, change);
    }

    protected String getName()
    {
        return m_name;
    }

    @Override
    public String toString()
    {
        return m_name;
    }
}
