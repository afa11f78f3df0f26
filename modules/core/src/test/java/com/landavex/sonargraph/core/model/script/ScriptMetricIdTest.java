/*
 * Checks that a script metric sorted as LOWER_WORSE over the range 0 to 100 reports the upper
 * bound, 100, as its best value.
 */
package com.landavex.sonargraph.core.model.script;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.core.model.common.Severity;

import org.junit.Test;

public final class ScriptMetricIdTest
{
    @Test
    public void lowerWorseMetricHasMaximumAsBestValue()
    {
        final ScriptMetricId id = new ScriptMetricId("Java/Coverage.scr", "Coverage", "Coverage", "Covered share of the code", true, null, null,
                MetricSorting.LOWER_WORSE, 0, 100, Severity.WARNING, null);

        assertEquals(100.0, id.getBestValue().get().doubleValue(), 0.0);
    }
}
