/*
 * Checks how the progress of a nested sub-task rolls up into its parent's percentage in a
 * WorkerContext.
 */
package com.landavex.sonargraph.foundation.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public final class ActivityTest
{
    private static final class Context extends WorkerContext
    {
        @Override
        protected void activityUpdated(final Activity activity)
        {
        }
    }

    @Test
    public void parentSubTaskEndsAfterItsChildEndedByItsLastStep()
    {
        final Context context = new Context();
        context.start("Work", ActivityMode.NONE, true);
        context.beginSubTask("Outer");
        context.setNumberOfSteps(2);
        context.beginSubTask("Inner");
        context.setNumberOfSteps(1);
        context.endStep();
        context.endSubTask();
        // Outer has two steps; ending Inner after its only step counts as one of them, giving 1 of
        // 2 = 50.
        assertEquals(50, context.getWorkedInPercent());
        context.endSubTask();
        // Ending Outer completes its remaining share, reaching 100.
        assertEquals(100, context.getWorkedInPercent());
    }
}
