package com.landavex.sonargraph.ui.swt.base.workbench;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders contributions by the index mapped to their command id. Contributions with an index sort
 * before those without one; when neither id has an index, it falls back to comparing labels.
 */
final class ContextMenuContributionInfoComparator implements Comparator<ContextMenuContributionInfo>
{
    private final Map<String, Integer> m_commandIdToIndex;

    ContextMenuContributionInfoComparator(Map<String, Integer> commandIdToIndex)
    {
        assert commandIdToIndex != null : "Parameter 'commandIdToIndex' of method 'ContextMenuContributionInfoComparator' must not be null";
        m_commandIdToIndex = commandIdToIndex;
    }

    @Override
    public int compare(ContextMenuContributionInfo o1, ContextMenuContributionInfo o2)
    {
        assert o1 != null : "Parameter 'o1' of method 'compare' must not be null";
        assert o2 != null : "Parameter 'o2' of method 'compare' must not be null";

        final Integer indexO1 = m_commandIdToIndex.get(o1.getCommandId());
        final Integer indexO2 = m_commandIdToIndex.get(o2.getCommandId());
        if (indexO1 != null && indexO2 != null)
        {
            // For example, indices 2 and 5 give -3, so the first contribution sorts first.
            return indexO1 - indexO2;
        }
        if (indexO1 != null)
        {
            return -1;
        }
        if (indexO2 != null)
        {
            return 1;
        }
        return o1.getLabel().compareTo(o2.getLabel());
    }
}
