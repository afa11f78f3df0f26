/*
 * Builds a list of distinct colors for one display and owns them. generate first disposes any
 * earlier set, then spreads hues around the color wheel starting at 210 degrees. It raises the
 * saturation from low to high for each hue before moving on to the next hue, with brightness fixed
 * at 1. The returned list is the table's own list, so its colors are disposed by the next generate
 * or clear.
 */
package com.landavex.sonargraph.ui.swt.base;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ColorTable
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ColorTable.class);

    private static final float BRIGHTNESS = 1f;
    private static final float SATURATION_MIN = 0.08f;
    private static final float SATURATION_MAX = 0.92f;
    private static final int SATURATION_STEPS = 4;
    private static final float SATURATION_INCREMENT = 0.28f;
    private static final float HUE_START = 210;

    private final Display m_display;
    /**
     * This field is null when no colors are held. clear disposes each color before dropping the
     * list.
     */
    private ArrayList<Color> m_colors;

    ColorTable(Display display)
    {
        assert display != null : "Parameter 'display' of method 'ColorTable' must not be null";
        m_display = display;
    }

    public void clear()
    {
        if (m_colors != null)
        {
            m_colors.forEach(c -> c.dispose());
            m_colors.clear();
            m_colors = null;
        }
    }

    public List<Color> generate(int size)
    {
        assert size > 0 : "'size' must be greater than 0";
        clear();

        m_colors = new ArrayList<>(size);

        // The number of hues is size divided by the number of saturation steps, plus one. Example:
        // size 10 gives 3 hues.
        final int numberOfColors = ((size / SATURATION_STEPS) + 1);
        final float[] hues = new float[numberOfColors];
        // The division is integer division before the float conversion. Size 10 gives 3 hues at an
        // increment of 120, namely 210, 330 and 90, after 450 wraps to 90. Size 25 gives 7 hues at
        // an increment of 51.
        final float hueIncrement = 360 / numberOfColors;

        float currentHue = HUE_START;
        for (int i = 0; i < numberOfColors; i++)
        {
            hues[i] = currentHue;
            currentHue += hueIncrement;
            if (currentHue > 360)
            {
                currentHue -= 360;
            }
        }

        int currentColorIndex = 0;
        float currentSaturation = SATURATION_MIN;
        for (int i = 0; i < size; i++)
        {
            final float nextHue = hues[currentColorIndex];
            LOGGER.debug("HUE/SAT: " + nextHue + "/" + currentSaturation);
            final RGB nextRGB = new RGB(nextHue, currentSaturation, BRIGHTNESS);
            final Color nextColor = new Color(m_display, nextRGB);
            m_colors.add(nextColor);

            // Each color raises the saturation by 0.28 from 0.08. Once the saturation passes 0.92,
            // it restarts at 0.08 and the next hue is used.
            currentSaturation += SATURATION_INCREMENT;
            if (currentSaturation > SATURATION_MAX)
            {
                currentSaturation = SATURATION_MIN;
                currentColorIndex++;
            }
        }

        return m_colors;
    }
}
