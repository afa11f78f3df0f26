/*
 * Draws a horizontal bar split into coloured segments whose widths are proportional to the values
 * of a list of BarPartInfo entries, and shows a tooltip built from those entries. setPartInfos
 * copies the entries into the widget, rebuilds the tooltip and optionally triggers a redraw.
 * paintControl then turns the stored values into pixel widths and fills one rectangle per segment,
 * leaving a one-pixel gap between segments. The widget registers itself as its own paint and
 * dispose listener, and reset or dispose empty the stored parts.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public class StackedBarWidget extends Composite implements PaintListener, DisposeListener
{
    public enum ValueType
    {
        NUMERIC,
        PERCENT,
        NUMERIC_AND_PERCENT
    }

    /**
     * Pixels left unpainted between two drawn segments, so the widget background shows through as
     * a divider.
     */
    private static final int PART_SEPARATOR_WIDTH = 1;
    /**
     * Width forced onto a part whose proportional width truncates to zero but whose value is still
     * above 0.005.
     */
    private static final int MINIMUM_PART_WIDTH = 2;

    public static class BarPartInfo
    {
        private final String m_name;
        private final Number m_value;
        private final Color m_color;
        private final String m_colorText;
        private final boolean m_contributesToTooltip;
        /**
         * Set only by the six-argument constructor and null otherwise; a NUMERIC_AND_PERCENT
         * tooltip asserts that it is present.
         */
        private Number m_asPercent;

        /**
         * The value is not asserted, but paintControl calls floatValue on it, so a null value
         * fails when the bar is painted.
         */
        public BarPartInfo(String name, Number value, Color color, String colorText, boolean contributesToTooltip)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'BarPartInfo' must not be empty";
            assert color != null : "Parameter 'color' of method 'BarPartInfo' must not be null";
            assert colorText != null && colorText.length() > 0 : "Parameter 'colorText' of method 'BarPartInfo' must not be empty";
            m_name = name;
            m_value = value;
            m_color = color;
            m_colorText = colorText;
            m_contributesToTooltip = contributesToTooltip;
        }

        public BarPartInfo(String name, Number value, Number asPercent, Color color, String colorText, boolean contributesToTooltip)
        {
            this(name, value, color, colorText, contributesToTooltip);
            assert asPercent != null : "Parameter 'asPercent' of method 'BarPartInfo' must not be null";
            m_asPercent = asPercent;
        }

        public String getName()
        {
            return m_name;
        }

        public Color getColor()
        {
            return m_color;
        }

        public Number getValue()
        {
            return m_value;
        }

        /**
         * PERCENT gives the formatted value, a percent sign and the colour text in parentheses,
         * with no name. NUMERIC_AND_PERCENT adds the formatted percentage and the name, and
         * NUMERIC adds only the name.
         */
        public String toToolTip(ValueType type)
        {
            final StringBuilder text = new StringBuilder();

            text.append(NumberUtility.format(m_value));
            if (type == ValueType.PERCENT)
            {
                text.append("%");
            }
            else if (type == ValueType.NUMERIC_AND_PERCENT)
            {
                assert m_asPercent != null : "Parameter 'm_percent' of method 'toToolTip' must not be null";
                text.append(" (").append(NumberUtility.format(m_asPercent)).append("%) ").append(m_name);
            }
            else
            {
                text.append(" ").append(m_name);
            }
            text.append(" (").append(m_colorText).append(")");
            return text.toString();
        }

        public boolean isContributesToTooltip()
        {
            return m_contributesToTooltip;
        }

        @Override
        public int hashCode()
        {
            // Color, colour text and the tooltip flag are ignored, so parts that differ only in
            // those fields hash and compare as equal.
            return Objects.hash(m_asPercent, m_name, m_value);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
            final BarPartInfo other = (BarPartInfo)obj;
            if (Objects.equals(m_asPercent, other.m_asPercent) && Objects.equals(m_name, other.m_name) && Objects.equals(m_value, other.m_value))
            {
                return true;
            }
            return false;
        }

        @Override
        public String toString()
        {
            return new StringBuilder(m_name).append(": ").append(m_value).toString();
        }
    }

    /**
     * Owned by the widget; setPartInfos copies the caller's entries into it instead of keeping the
     * caller's list.
     */
    private final List<BarPartInfo> m_parts = new ArrayList<>();
    private final ValueType m_valueType;
    private final String m_name;

    public StackedBarWidget(Composite parent, int style, ValueType type, String name)
    {
        super(parent, style);
        assert type != null : "Parameter 'type' of method 'StackedBarWidget' must not be null";
        assert name != null : "Parameter 'name' of method 'StackedBarWidget' must not be null";
        m_valueType = type;
        m_name = name;
        addPaintListener(this);
        addDisposeListener(this);
    }

    @Override
    public void paintControl(PaintEvent event)
    {
        final Rectangle clientArea = getClientArea();
        // With no parts the whole client area is filled with the widget's own background colour.
        if (m_parts.isEmpty())
        {
            drawPart(event, clientArea.x, clientArea.y, clientArea.width, clientArea.height, getBackground());
        }
        else
        {
            // Only parts whose value is not exactly zero are counted, because the separators go
            // only between these.
            int nonEmptyParts = 0;
            for (final BarPartInfo next : m_parts)
            {
                if (Float.compare(next.getValue().floatValue(), 0.0f) != 0)
                {
                    nonEmptyParts++;
                }
            }

            if (nonEmptyParts == 0)
            {
                //Only zeros
                drawPart(event, clientArea.x, clientArea.y, clientArea.width, clientArea.height, getBackground());
            }
            else
            {
                final int pixelsForBorder = (nonEmptyParts - 1) * PART_SEPARATOR_WIDTH;
                final List<StrictPair<Integer, BarPartInfo>> widths = new ArrayList<>(m_parts.size());
                int biggest = 0;
                int indexOfBiggest = 0;
                final int availableWidth = clientArea.width;
                int totalWidth = pixelsForBorder;

                // Total of all values, used as the denominator that scales each value to the
                // available pixel width.
                final float sumOfValues = m_parts.stream().map(p -> p.getValue().floatValue()).reduce(0f, Float::sum).floatValue();

                for (int i = 0; i < m_parts.size(); i++)
                {
                    final BarPartInfo barPartInfo = m_parts.get(i);
                    final float value = barPartInfo.getValue().floatValue();
                    // Truncating division. For a width of 100 with values 0.01 and 999.99 (sum
                    // 1000), the results are 0 and 99, and the first part is then raised to 2.
                    int partWidth = (int)(value * availableWidth / sumOfValues);
                    if (partWidth == 0 && Float.compare(value, 0.005f) > 0)
                    {
                        partWidth = MINIMUM_PART_WIDTH;
                    }

                    // A strict comparison means that among equal widths the earliest part stays
                    // the biggest.
                    if (partWidth > biggest)
                    {
                        biggest = partWidth;
                        indexOfBiggest = i;
                    }

                    totalWidth += partWidth;
                    widths.add(new StrictPair<>(Integer.valueOf(partWidth), barPartInfo));
                }

                //Assign the missing pixels to the biggest part
                int x = 0;
                for (int i = 0; i < widths.size(); i++)
                {
                    final StrictPair<Integer, BarPartInfo> pair = widths.get(i);
                    int width = pair.getFirst().intValue();
                    // Parts with zero width get neither a rectangle nor a separator, so x does not
                    // advance for them.
                    if (width != 0)
                    {
                        if (i == indexOfBiggest)
                        {
                            // A positive diff shrinks the biggest part and a negative one widens
                            // it. Widths 2 and 99 plus one separator give 102 against 100, so the
                            // 99 becomes 97. With three values of 1 each part gets 33, the total
                            // is 101, and the first part is drawn as 32.
                            final int diff = totalWidth - availableWidth;
                            width = width - diff;
                        }
                        drawPart(event, x, clientArea.y, width, clientArea.height, pair.getSecond().getColor());
                        x += width + PART_SEPARATOR_WIDTH;
                    }
                }
            }
        }
    }

    protected void setPartInfos(List<BarPartInfo> parts, boolean update)
    {
        // Emptiness is only asserted; reset is the way to clear the bar.
        assert parts != null && !parts.isEmpty() : "Parameter 'parts' of method 'setPercentages' must not be empty";

        // List.equals relies on BarPartInfo.equals, so a list that differs only in colours or
        // tooltip flags returns here without changing the tooltip or repainting.
        if (Objects.equals(parts, m_parts))
        {
            return;
        }

        m_parts.clear();
        m_parts.addAll(parts);
        setToolTipText(createTooltipText(parts));

        // With update false the caller must trigger the repaint itself.
        if (update)
        {
            redraw();
        }
    }

    public void setPartInfos(List<BarPartInfo> parts)
    {
        setPartInfos(parts, true);
    }

    private String createTooltipText(List<BarPartInfo> parts)
    {
        // Only parts flagged to contribute are included, one line each; if none are flagged the
        // tooltip becomes an empty string.
        final String toolTip = parts.stream().filter(p -> p.isContributesToTooltip()).map(p -> p.toToolTip(m_valueType)).collect(Collectors.joining("\n"));
        return toolTip;
    }

    private void drawPart(PaintEvent event, int x, int y, int width, int height, Color color)
    {
        assert event != null : "Parameter 'event' of method 'drawPart' must not be null";
        assert color != null : "Parameter 'color' of method 'drawPart' must not be null";
        // Zero-width parts paint nothing, which also covers an empty client area.
        if (width == 0)
        {
            return;
        }
        event.gc.setBackground(color);
        event.gc.fillRectangle(x, y, width, height);
    }

    @Override
    public void layout()
    {
        super.layout();
    }

    @Override
    public void layout(boolean changed)
    {
        super.layout(changed);
    }

    /**
     * Only the parts are cleared; the tooltip text set by setPartInfos stays as it was.
     */
    public void reset()
    {
        if (!m_parts.isEmpty())
        {
            m_parts.clear();
            redraw();
        }
    }

    @Override
    public void widgetDisposed(DisposeEvent event)
    {
        // Drops the part references and unregisters both listeners added in the constructor.
        m_parts.clear();
        removeDisposeListener(this);
        removePaintListener(this);
    }

    @Override
    public String toString()
    {
        // Lists the widget name followed by each part's name and value.
        return new StringBuilder(m_name).append(" parts: ").append(m_parts.stream().map(p -> p.toString()).collect(Collectors.joining(", "))).toString();
    }
}
