/*
 * Maps an architectural view node's number of programming elements to a content step index using
 * thresholds that grow fivefold.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

final class ArchitecturalViewContentStepCalculator
{
    /**
     * One threshold per step except the last: 10, 50, 250 and so on. With 5 content steps the
     * table is 10, 50, 250, 1250.
     */
    private static final int[] CONTENT_STEP = new int[UiResourceManager.getInstance().getContentSteps() - 1];
    static
    {
        int range = 10;
        for (int i = 0; i < CONTENT_STEP.length; i++)
        {
            CONTENT_STEP[i] = range;
            range = range * 5;
        }
    }

    static int calculate(final ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'calculate' must not be null";

        int number = node.getNumberOfProgrammingElements();
        // Returns the first step whose threshold is at least the count, so with that table 30
        // gives 1, and 2000 exceeds every threshold and gives the last step, 4.
        for (int i = 0; i < CONTENT_STEP.length; i++)
        {
            if (number <= CONTENT_STEP[i])
            {
                return (byte) i;
            }
        }
        return UiResourceManager.getInstance().getContentSteps() - 1;
    }

    private ArchitecturalViewContentStepCalculator()
    {
    }
}
