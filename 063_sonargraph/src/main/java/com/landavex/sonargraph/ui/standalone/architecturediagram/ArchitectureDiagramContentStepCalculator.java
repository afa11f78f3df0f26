/*
 * Maps a UML component to a content step index by counting all UmlComponent descendants under it
 * and finding the first threshold that count does not exceed. The thresholds are built once, when
 * the class loads, from the resource manager's step count. With N steps the table holds N-1
 * doubling values 2, 4, 8, and so on. Counts above the last threshold get the top step, N-1.
 */
package com.landavex.sonargraph.ui.standalone.architecturediagram;

import com.landavex.sonargraph.core.model.architecturediagram.UmlComponent;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

final class ArchitectureDiagramContentStepCalculator
{
    private static final int[] CONTENT_STEP;
    static
    {
        CONTENT_STEP = new int[UiResourceManager.getInstance().getContentSteps() - 1];
        int range = 2;
        for (int i = 0; i < CONTENT_STEP.length; i++)
        {
            CONTENT_STEP[i] = range;
            range *= 2;
        }
    }

    static int calculate(final UmlComponent umlComponent)
    {
        assert umlComponent != null : "Parameter 'ArchitecturalViewContentStepCalculator.java' of method 'calculate' must not be null";

        final int number = umlComponent.getChildrenRecursively(UmlComponent.class).size();
        for (int i = 0; i < CONTENT_STEP.length; i++)
        {
            if (number <= CONTENT_STEP[i])
            {
                // With thresholds 2, 4, 8, a component with 5 descendants fails at 2 and 4 and
                // stops at 8, returning 2.
                return (byte) i;
            }
        }

        return UiResourceManager.getInstance().getContentSteps() - 1;
    }

    private ArchitectureDiagramContentStepCalculator()
    {
    }
}
