/*
 * Accumulates over repeated processInfo calls the number of violating and deprecated parser
 * dependencies, split by resolution into unresolved, ignored and to be fixed. It also keeps
 * per-cause tallies for each of those six groups and a running list of issues. Each cause map and
 * the issue list is created only on first use, so a null map means that group has not been seen;
 * the text getters then return null rather than an empty summary. getInfo turns a filled map into
 * a numbered listing sorted by cause. The counters and collections have no synchronization.
 */
package com.landavex.sonargraph.core.model.dependenciesview;

import com.landavex.sonargraph.core.model.element.Issue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class DependenciesViewDependencyInfo
{
    /**
     * Maps each cause to the number of unresolved violations that named it. The TreeMaps used here
     * keep causes sorted for getInfo's listing.
     */
    private Map<String, Integer> m_violationCauseToNumber;
    private Map<String, Integer> m_violationIgnoredCauseToNumber;
    private Map<String, Integer> m_violationToBeFixedCauseToNumber;
    /**
     * Counts once per processInfo call whose violation has resolution NONE, however many causes it
     * carried, so the values in the matching map can add up to more than this.
     */
    private int m_violations;
    private int m_violationsIgnored;
    private int m_violationsToBeFixed;

    /**
     * Deprecation maps and counters mirror the violation ones above and are updated by the same
     * rules.
     */
    private Map<String, Integer> m_deprecationCauseToNumber;
    private Map<String, Integer> m_deprecationIgnoredCauseToNumber;
    private Map<String, Integer> m_deprecationToBeFixedCauseToNumber;
    private int m_deprecations;
    private int m_deprecationsIgnored;
    private int m_deprecationsToBeFixed;

    /**
     * Null until the first non-null issues argument; getIssues turns null into an empty list.
     */
    private Collection<Issue> m_issues;

    /**
     * Either argument may be null to skip that category. Example: a violation with causes {a, b}
     * and resolution FIX raises m_violationsToBeFixed by 1 and adds 1 each to a and b in the
     * to-be-fixed map.
     */
    public void processInfo(ViolationInfo violationInfo, DeprecationInfo deprecationInfo, Collection<Issue> issues)
    {
        if (violationInfo != null)
        {
            final Set<String> violationCauses = violationInfo.getCauses();
            Integer number;
            switch (violationInfo.getResolution())
            {
            case NONE:
                if (m_violationCauseToNumber == null)
                {
                    m_violationCauseToNumber = new TreeMap<>();
                }
                for (String nextCause : violationCauses)
                {
                    number = m_violationCauseToNumber.get(nextCause);
                    // A missing key counts as 0, so the first occurrence of a cause stores 1 and
                    // later ones add 1.
                    m_violationCauseToNumber.put(nextCause, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                }
                m_violations++;
                break;
            case IGNORE:
                if (m_violationIgnoredCauseToNumber == null)
                {
                    m_violationIgnoredCauseToNumber = new TreeMap<>();
                }
                for (String nextCause : violationCauses)
                {
                    number = m_violationIgnoredCauseToNumber.get(nextCause);
                    m_violationIgnoredCauseToNumber.put(nextCause, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                }
                m_violationsIgnored++;
                break;
            case FIX:
                if (m_violationToBeFixedCauseToNumber == null)
                {
                    m_violationToBeFixedCauseToNumber = new TreeMap<>();
                }
                for (String nextCause : violationCauses)
                {
                    number = m_violationToBeFixedCauseToNumber.get(nextCause);
                    m_violationToBeFixedCauseToNumber.put(nextCause, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                }
                m_violationsToBeFixed++;
                break;
            // No case is needed for the three current constants; any other value would leave every
            // count unchanged.
            default:
                break;
            }
        }

        if (deprecationInfo != null)
        {
            final Set<String> deprecationCauses = deprecationInfo.getCauses();
            Integer number;
            switch (deprecationInfo.getResolution())
            {
            case NONE:
                if (m_deprecationCauseToNumber == null)
                {
                    m_deprecationCauseToNumber = new TreeMap<>();
                }
                for (String nextCause : deprecationCauses)
                {
                    number = m_deprecationCauseToNumber.get(nextCause);
                    m_deprecationCauseToNumber.put(nextCause, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                }
                m_deprecations++;
                break;
            case IGNORE:
                if (m_deprecationIgnoredCauseToNumber == null)
                {
                    m_deprecationIgnoredCauseToNumber = new TreeMap<>();
                }
                for (String nextCause : deprecationCauses)
                {
                    number = m_deprecationIgnoredCauseToNumber.get(nextCause);
                    m_deprecationIgnoredCauseToNumber.put(nextCause, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                }
                m_deprecationsIgnored++;
                break;
            case FIX:
                if (m_deprecationToBeFixedCauseToNumber == null)
                {
                    m_deprecationToBeFixedCauseToNumber = new TreeMap<>();
                }
                for (String nextCause : deprecationCauses)
                {
                    number = m_deprecationToBeFixedCauseToNumber.get(nextCause);
                    m_deprecationToBeFixedCauseToNumber.put(nextCause, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                }
                m_deprecationsToBeFixed++;
                break;
            default:
                break;
            }
        }

        // Issues are appended without checking for duplicates, so passing the same issue twice
        // lists it twice.
        if (issues != null)
        {
            if (m_issues == null)
            {
                // Copies the first collection, so later additions do not change the caller's
                // collection.
                m_issues = new ArrayList<>(issues);
            }
            else
            {
                m_issues.addAll(issues);
            }
        }
    }

    /**
     * Example: {a=2, b=1} with kind "violated" gives "2 restriction(s) violated:", then "(1) a
     * [2]" and "(2) b [1]" on new lines. The numbering follows the map's iteration order, which is
     * sorted for the TreeMaps built in processInfo.
     */
    private String getInfo(Map<String, Integer> info, String kind)
    {
        assert info != null && !info.isEmpty() : "Parameter 'info' of method 'getInfo' must not be empty";
        assert kind != null && kind.length() > 0 : "Parameter 'kind' of method 'getInfo' must not be empty";
        final StringBuilder builder = new StringBuilder();
        builder.append(info.size()).append(" restriction(s) " + kind + ":");
        int i = 1;
        for (Map.Entry<String, Integer> nextEntry : info.entrySet())
        {
            builder.append("\n(").append(i++).append(") ").append(nextEntry.getKey()).append(" [").append(nextEntry.getValue()).append("]");
        }
        return builder.toString();
    }

    public int getNumberOfParserDependenciesViolating()
    {
        return m_violations;
    }

    public String getViolationInfo()
    {
        // Null when no unresolved violation has been processed; otherwise the listing built by
        // getInfo.
        return m_violationCauseToNumber == null ? null : getInfo(m_violationCauseToNumber, "violated");
    }

    public int getNumberOfParserDependenciesViolatingToBeFixed()
    {
        return m_violationsToBeFixed;
    }

    public String getViolationInfoToBeFixed()
    {
        return m_violationToBeFixedCauseToNumber == null ? null : getInfo(m_violationToBeFixedCauseToNumber, "violated to be fixed");
    }

    public int getNumberOfParserDependenciesViolatingIgnored()
    {
        return m_violationsIgnored;
    }

    public String getViolationInfoIgnored()
    {
        return m_violationIgnoredCauseToNumber == null ? null : getInfo(m_violationIgnoredCauseToNumber, "violated");
    }

    public int getNumberOfParserDependenciesDeprecated()
    {
        return m_deprecations;
    }

    public String getDeprecationInfo()
    {
        return m_deprecationCauseToNumber == null ? null : getInfo(m_deprecationCauseToNumber, "deprecated");
    }

    public int getNumberOfParserDependenciesDeprecatedIgnored()
    {
        return m_deprecationsIgnored;
    }

    public String getDeprecationInfoIgnored()
    {
        return m_deprecationIgnoredCauseToNumber == null ? null : getInfo(m_deprecationIgnoredCauseToNumber, "deprecated");
    }

    public int getNumberOfParserDependenciesDeprecatedToBeFixed()
    {
        return m_deprecationsToBeFixed;
    }

    public String getDeprecationInfoToBeFixed()
    {
        return m_deprecationToBeFixedCauseToNumber == null ? null : getInfo(m_deprecationToBeFixedCauseToNumber, "deprecated to be fixed");
    }

    public Collection<Issue> getIssues()
    {
        // A read-only view, so callers cannot add issues except through processInfo.
        return m_issues == null ? Collections.<Issue> emptyList() : Collections.unmodifiableCollection(m_issues);
    }
}
