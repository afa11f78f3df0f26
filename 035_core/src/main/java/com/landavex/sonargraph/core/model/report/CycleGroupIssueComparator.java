package com.landavex.sonargraph.core.model.report;

import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;

import java.util.Comparator;

/**
 * Sorts in descending order of cyclic element count. Equal counts compare as 0, so the sort
 * decides their relative order.
 */
final class CycleGroupIssueComparator implements Comparator<CycleGroupIssue>
{
    @Override
    public int compare(CycleGroupIssue c1, CycleGroupIssue c2)
    {
        //such that issues with higher number of cyclic elements come before other ones
        return Integer.valueOf(c1.getAffectedElement().getNumberOfCyclicElements()).compareTo(c2.getAffectedElement().getNumberOfCyclicElements()) * -1;
    }

}
