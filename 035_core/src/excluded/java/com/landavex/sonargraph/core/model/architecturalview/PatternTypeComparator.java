/*
 * Orders pattern types by presentation name using the case-sensitive String.compareTo. Equal names
 * fail the assertion when assertions are enabled and otherwise compare as 0.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import java.util.Comparator;

final class PatternTypeComparator implements Comparator<PatternType>
{

    @Override
    public int compare(PatternType t1, PatternType t2)
    {
        assert t1 != null : "Parameter 't1' of method 'compare' must not be null";
        assert t2 != null : "Parameter 't2' of method 'compare' must not be null";
        final int retval = t1.getPresentationName().compareTo(t2.getPresentationName());

        assert retval != 0 : "Same names used: " + t1.getPresentationName();
        return retval;
    }
}
