/*
 * Holds one named duplicate code block with its occurrences and total duplicate line count,
 * generic over the baseline or current occurrence types. Ordering compares the number of
 * occurrences first. It then compares total duplicate lines only when both sides know them, with
 * -1 meaning unknown. The name plays no part in ordering.
 */
package com.landavex.sonargraph.core.model.system.diff.duplicate;

import java.util.List;

public final class DuplicateDto<T extends DuplicateOccurrenceDto<?>> implements Comparable<DuplicateDto<?>>
{
    private final String m_name;
    private final int m_totalDuplicateLines;
    private final List<T> m_occurrences;

    /**
     * The assertions run only with assertions enabled. The list is stored as given, so
     * getOccurrences hands back the same list the caller passed in.
     */
    public DuplicateDto(String name, int totalDuplicateLines, List<T> occurrences)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'DuplicateDto' must not be empty";
        assert occurrences != null && !occurrences.isEmpty() : "Parameter 'occurrences' of method 'DuplicateDto' must not be empty";

        m_name = name;
        m_totalDuplicateLines = totalDuplicateLines;
        m_occurrences = occurrences;
    }

    public String getName()
    {
        return m_name;
    }

    public List<T> getOccurrences()
    {
        return m_occurrences;
    }

    public int getTotalDuplicateLines()
    {
        return m_totalDuplicateLines;
    }

    @Override
    public String toString()
    {
        return "DuplicateDto [m_name=" + m_name + ", m_totalDuplicateLines=" + m_totalDuplicateLines + ", m_occurrences=" + m_occurrences + "]";
    }

    @Override
    public int compareTo(DuplicateDto<?> other)
    {
        assert other != null : "Parameter 'other' of method 'compareTo' must not be null";
        int compareOccurrences = Integer.compare(m_occurrences.size(), other.m_occurrences.size());
        if (compareOccurrences != 0)
        {
            return compareOccurrences;
        }
        else if (m_totalDuplicateLines != -1 && other.m_totalDuplicateLines != -1)
        {
            int compareDuplicateLines = Integer.compare(m_totalDuplicateLines, other.m_totalDuplicateLines);
            if (compareDuplicateLines != 0)
            {
                return compareDuplicateLines;
            }
        }
        return 0;
    }
}
