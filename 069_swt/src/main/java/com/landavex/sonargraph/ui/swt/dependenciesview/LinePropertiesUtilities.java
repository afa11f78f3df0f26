/*
 * Maps dependency counts to line drawing attributes for the dependency graph. calculateLineWidth
 * buckets a weight into widths 1 to 4. setLineAttributes uses that width, picks alpha, dash style
 * and color from the violation and deprecation counts, and applies all four to the draw2d
 * Graphics.
 */
package com.landavex.sonargraph.ui.swt.dependenciesview;

import org.eclipse.draw2d.Graphics;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Color;

public final class LinePropertiesUtilities
{
    /**
     * Inclusive upper bounds of the width buckets: up to 20 gives 1, up to 400 gives 2, up to
     * 10000 gives 3, anything above gives 4.
     */
    private static final int STEP_1 = 20;
    private static final int STEP_2 = 400;
    private static final int STEP_3 = 10000;

    private LinePropertiesUtilities()
    {
    }

    /**
     * Zero and negative weights fall into the first bucket. For example, 401 exceeds 400 but not
     * 10000, so it gets width 3.
     */
    public static int calculateLineWidth(int weight)
    {
        if (weight <= STEP_1)
        {
            return 1;
        }
        else if (weight <= STEP_2)
        {
            return 2;
        }
        else if (weight <= STEP_3)
        {
            return 3;
        }
        else
        {
            return 4;
        }
    }

    public static int setLineAttributes(int dependencies, int violations, int violationsToBeFixed, int violationsIgnored, int deprecations,
            int deprecationsToBeFixed, int deprecationsIgnored, boolean highlight, Graphics graphics)
    {
        assert graphics != null : "Parameter 'graphics' of method 'setLineAttributes' must not be null"; //$NON-NLS-1$

        Color color;

        // The width depends only on the dependency count, so faded, non-highlighted lines are just
        // as thick.
        int lineWidth = calculateLineWidth(dependencies);
        int alpha;
        int lineStyle;
        if (highlight)
        {
            alpha = 255;

            if (violations == 0 && deprecations == 0 && violationsToBeFixed == 0 && deprecationsToBeFixed == 0)
            {
                color = UiResourceManager.getInstance().getNoneViolatingConnectionColor();
            }
            else if (violations + violationsToBeFixed == dependencies)
            {
                color = UiResourceManager.getInstance().getViolatingConnectionColor();
            }
            else if (deprecations + deprecationsToBeFixed == dependencies)
            {
                color = UiResourceManager.getInstance().getDeprecatedConnectionColor();
            }
            else
            {
                color = UiResourceManager.getInstance().getMixedConnectionColor();
            }
            // Dash-dot marks any line with ignored or to-be-fixed entries, so a line with only
            // ignored violations gets the non-violating color but a dashed style.
            if (violationsIgnored > 0 || violationsToBeFixed > 0 || deprecationsIgnored > 0 || deprecationsToBeFixed > 0)
            {
                lineStyle = Graphics.LINE_DASHDOT;
            }
            else
            {
                lineStyle = Graphics.LINE_SOLID;
            }
        }
        else
        {
            // Non-highlighted lines are faded, solid and light grey, whatever their counts.
            alpha = 70;
            lineStyle = Graphics.LINE_SOLID;
            color = UiResourceManager.getInstance().getColor(UiResourceManager.LIGHT_GREY);
        }

        graphics.setLineWidth(lineWidth);
        graphics.setAlpha(alpha);
        graphics.setLineStyle(lineStyle);
        graphics.setForegroundColor(color);
        // The width is returned so the caller can reuse it.
        return lineWidth;
    }
}
