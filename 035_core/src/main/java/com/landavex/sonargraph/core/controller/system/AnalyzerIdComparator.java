/*
 * Orders analyzer ids by the natural, case-sensitive order of their standard names.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;

import java.util.Comparator;

final class AnalyzerIdComparator implements Comparator<IAnalyzerId>
{
    @Override
    public int compare(IAnalyzerId id1, IAnalyzerId id2)
    {
        assert id1 != null : "Parameter 'id1' of method 'compare' must not be null";
        assert id2 != null : "Parameter 'id2' of method 'compare' must not be null";

        // Ids with equal standard names compare as 0, so a sorted set keeps only one of them.
        return id1.getStandardName().compareTo(id2.getStandardName());
    }
}
