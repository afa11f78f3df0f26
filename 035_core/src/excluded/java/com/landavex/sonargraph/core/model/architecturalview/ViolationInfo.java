/*
 * Tallies architecture violation infos passed in one at a time through
 * processArchitectureViolationInfo. Ignored infos only raise a counter, while the others are
 * counted per violation cause in a sorted map that is created on the first non-ignored info. The
 * getters then report the ignored count, the sum over all causes, and a text that lists each cause
 * with its count.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import java.util.Map;
import java.util.TreeMap;

/**
 * This class can be used to get information about the total number of ignored
 * and violated parser dependencies and optionally to get the number of
 * violations by violation cause.
 */
final class ViolationInfo
{
    /**
     * Stays null until the first non-ignored info arrives; as a TreeMap it iterates causes in
     * natural String order.
     */
    private Map<String, Integer> m_violationCauseToNumber;
    private int m_ignoredViolations;

    int getNumberOfParserDependenciesViolatingIgnored()
    {
        return m_ignoredViolations;
    }

    int getNumberOfParserDependenciesViolating()
    {
        // Adds up the per-cause counts, e.g. {A=2, B=3} gives 5; with no map yet the result is 0.
        return m_violationCauseToNumber == null ? 0 : m_violationCauseToNumber.values().parallelStream().mapToInt(Integer::intValue).sum();
    }

    void processArchitectureViolationInfo(final ArchitectureViolationInfo info)
    {
        assert info != null : "Parameter 'info' of method 'processArchitectureViolationInfo' must not be null";
        if (!info.isIgnored())
        {
            if (m_violationCauseToNumber == null)
            {
                m_violationCauseToNumber = new TreeMap<>();
            }

            final String cause = info.getViolationCause();
            final Integer number = m_violationCauseToNumber.get(cause);
            // The first occurrence of a cause stores 1, and each later one stores the old count
            // plus 1.
            m_violationCauseToNumber.put(cause, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
        }
        else
        {
            m_ignoredViolations++;
        }
    }

    String getInfo()
    {
        if (m_violationCauseToNumber != null)
        {
            final int size = m_violationCauseToNumber.size();
            assert size > 0 : "No violation causes";
            final StringBuilder builder = new StringBuilder();
            builder.append(size).append(" restriction(s) violated:");
            int i = 0;
            for (final Map.Entry<String, Integer> nextEntry : m_violationCauseToNumber.entrySet())
            {
                // Entries are numbered from 0 in sorted cause order, e.g. the line "(0) A [2]".
                builder.append("\n(").append(i++).append(") ").append(nextEntry.getKey()).append(" [").append(nextEntry.getValue()).append("]");
            }
            return builder.toString();
        }
        // Reached when no non-ignored info has been processed.
        return null;
    }

    boolean hasViolation()
    {
        if (m_violationCauseToNumber != null && !m_violationCauseToNumber.isEmpty())
        {
            return true;
        }
        return false;
    }
}
