/*
 * Orders configurable analyzer ids by execution level, higher enum ordinal first, and breaks ties
 * by standard name in natural string order.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;

import java.util.Comparator;

public final class ConfigurableAnalyzerIdComparator implements Comparator<IConfigurableAnalyzerId>
{
    @Override
    public int compare(final IConfigurableAnalyzerId id1, final IConfigurableAnalyzerId id2)
    {
        assert id1 != null : "Parameter 'id1' of method 'compare' must not be null";
        assert id2 != null : "Parameter 'id2' of method 'compare' must not be null";

        final AnalyzerExecutionLevel level1 = id1.getExecutionLevel();
        final AnalyzerExecutionLevel level2 = id2.getExecutionLevel();

        // Subtracting level1 from level2 gives a descending order: ordinals 1 and 3 yield 2, so
        // id1 sorts after id2.
        int compare = level2.ordinal() - level1.ordinal();
        if (compare == 0)
        {
            compare = id1.getStandardName().compareTo(id2.getStandardName());
        }
        return compare;
    }
}
