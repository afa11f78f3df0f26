/*
 * Accumulates violation and deprecation data over repeated processArchitectureInfo calls, keeping
 * ignored and not-ignored cases apart. It tallies how many processed infos named each cause, and
 * how many infos were processed of each kind. The cause maps are created lazily, so the text
 * getters return null until an info of their kind has been seen. getInfo formats one map as a
 * numbered list sorted by cause name.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class ArchitectureInfo
{
    /**
     * Cause maps are TreeMaps, so getInfo lists causes in natural String order.
     */
    private Map<String, Integer> m_violationCauseToNumber;
    private Map<String, Integer> m_ignoredViolationCauseToNumber;

    /**
     * These count processed infos, not causes: one info with three causes adds 1 here and 1 to
     * each of three map entries.
     */
    private int m_violations;
    private int m_ignoredViolations;

    private Map<String, Integer> m_deprecationCauseToNumber;
    private Map<String, Integer> m_ignoredDeprecationCauseToNumber;
    private int m_deprecations;
    private int m_ignoredDeprecations;

    void processArchitectureInfo(ArchitectureViolationInfo violationInfo, ArchitectureDeprecationInfo deprecationInfo)
    {
        // Either argument may be null and is then skipped, so one call can record a violation, a
        // deprecation, both or neither.
        if (violationInfo != null)
        {
            Set<String> violationCauses = violationInfo.getViolationCauses();
            if (violationInfo.isIgnored())
            {
                if (m_ignoredViolationCauseToNumber == null)
                {
                    m_ignoredViolationCauseToNumber = new TreeMap<>();
                }
                for (String nextCause : violationCauses)
                {
                    Integer number = m_ignoredViolationCauseToNumber.get(nextCause);
                    // The first sighting of a cause stores 1; each later one stores the previous
                    // count plus 1.
                    m_ignoredViolationCauseToNumber.put(nextCause, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                }
                m_ignoredViolations++;
            }

            else
            {
                if (m_violationCauseToNumber == null)
                {
                    m_violationCauseToNumber = new TreeMap<>();
                }
                for (String nextCause : violationCauses)
                {
                    Integer number = m_violationCauseToNumber.get(nextCause);
                    m_violationCauseToNumber.put(nextCause, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                }
                m_violations++;
            }
        }

        if (deprecationInfo != null)
        {
            Set<String> deprecationCauses = deprecationInfo.getDeprecationCauses();
            if (deprecationInfo.isIgnored())
            {
                if (m_ignoredDeprecationCauseToNumber == null)
                {
                    m_ignoredDeprecationCauseToNumber = new TreeMap<>();
                }
                for (String nextCause : deprecationCauses)
                {
                    Integer number = m_ignoredDeprecationCauseToNumber.get(nextCause);
                    m_ignoredDeprecationCauseToNumber.put(nextCause, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                }
                m_ignoredDeprecations++;
            }
            else
            {
                if (m_deprecationCauseToNumber == null)
                {
                    m_deprecationCauseToNumber = new TreeMap<>();
                }
                for (String nextCause : deprecationCauses)
                {
                    Integer number = m_deprecationCauseToNumber.get(nextCause);
                    m_deprecationCauseToNumber.put(nextCause, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                }
                m_deprecations++;
            }
        }
    }

    /**
     * Example: map {A=2, B=1} with kind "violated" gives "2 restriction(s) violated:", then "(1) A
     * [2]" and "(2) B [1]" on separate lines; the leading number is the count of distinct causes,
     * not the sum.
     */
    private String getInfo(Map<String, Integer> info, String kind)
    {
        assert info != null && !info.isEmpty() : "Parameter 'info' of method 'getInfo' must not be empty";
        assert kind != null && kind.length() > 0 : "Parameter 'kind' of method 'getInfo' must not be empty";

        StringBuilder builder = new StringBuilder();
        builder.append(info.size()).append(" restriction(s) ").append(kind).append(":");
        int i = 1;
        for (Map.Entry<String, Integer> nextEntry : info.entrySet())
        {
            builder.append("\n(").append(i++).append(") ").append(nextEntry.getKey()).append(" [").append(nextEntry.getValue()).append("]");
        }

        return builder.toString();
    }

    /**
     * The number of processArchitectureInfo calls whose violation info was marked ignored.
     */
    int getNumberOfParserDependenciesViolatingIgnored()
    {
        return m_ignoredViolations;
    }

    int getNumberOfParserDependenciesViolating()
    {
        return m_violations;
    }

    String getViolationInfo()
    {
        // Null until a not-ignored violation has been processed. The map is created only in that
        // branch, so getInfo's non-empty assertion holds as long as the processed infos carried
        // causes.
        return m_violationCauseToNumber == null ? null : getInfo(m_violationCauseToNumber, "violated");
    }

    String getViolationInfoIgnored()
    {
        return m_ignoredViolationCauseToNumber == null ? null : getInfo(m_ignoredViolationCauseToNumber, "violated");
    }

    boolean hasViolation()
    {
        // Only not-ignored violations count here; ignored ones are tracked separately and never
        // make this true.
        if (m_violationCauseToNumber != null && !m_violationCauseToNumber.isEmpty())
        {
            return true;
        }
        return false;
    }

    int getNumberOfParserDependenciesDeprecated()
    {
        return m_deprecations;
    }

    int getNumberOfParserDependenciesDeprecatedIgnored()
    {
        return m_ignoredDeprecations;
    }

    String getDeprecationInfo()
    {
        return m_deprecationCauseToNumber == null ? null : getInfo(m_deprecationCauseToNumber, "deprecated");
    }

    String getDeprecationInfoIgnored()
    {
        return m_ignoredDeprecationCauseToNumber == null ? null : getInfo(m_ignoredDeprecationCauseToNumber, "deprecated");
    }

    boolean hasDeprecation()
    {
        // Like hasViolation, only not-ignored deprecations make this true.
        if (m_deprecationCauseToNumber != null && !m_deprecationCauseToNumber.isEmpty())
        {
            return true;
        }
        return false;
    }
}
