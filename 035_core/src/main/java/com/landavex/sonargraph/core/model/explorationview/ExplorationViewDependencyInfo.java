/*
 * Adds up, per cause string, how many parser dependencies were found violating or deprecated,
 * split by resolution (unresolved, ignored, to be fixed), and gathers their issues. Callers feed
 * in one dependency's results at a time through processInfo, and the count getters and text
 * getters then read the accumulated state. Each counting map is created only on first use, so its
 * text getter returns null until a matching entry arrives. TreeMap keeps causes in alphabetical
 * order for stable listings. The class has no synchronization of its own.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.element.Issue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class ExplorationViewDependencyInfo
{
    /**
     * Maps each cause to the number of unresolved violating dependencies that name it; null until
     * the first such violation.
     */
    private Map<String, Integer> m_violationCauseToNumber;
    private Map<String, Integer> m_violationIgnoredCauseToNumber;
    private Map<String, Integer> m_violationToBeFixedCauseToNumber;
    /**
     * Counts dependencies, not causes: a dependency with three causes adds 1 here but adds 1 to
     * each of three map entries.
     */
    private int m_violations;
    private int m_violationsIgnored;
    private int m_violationsToBeFixed;
    private Map<String, Integer> m_deprecationCauseToNumber;
    private Map<String, Integer> m_deprecationIgnoredCauseToNumber;
    private Map<String, Integer> m_deprecationToBeFixedCauseToNumber;
    private int m_deprecations;
    private int m_deprecationsIgnored;
    private int m_deprecationsToBeFixed;
    private Collection<Issue> m_issues;

    /**
     * Either info and the issues may be null, and null arguments are skipped. Each call counts as
     * one dependency in the bucket that matches its resolution.
     */
    void processInfo(ViolationInfo violationInfo, DeprecationInfo deprecationInfo, Collection<Issue> issues)
    {
        if (violationInfo != null)
        {
            final Set<String> causes = violationInfo.getCauses();
            // A dependency lands in exactly one violation bucket, chosen by its resolution.
            switch (violationInfo.getResolution())
            {
                case NONE:
                    if (m_violationCauseToNumber == null)
                    {
                        m_violationCauseToNumber = new TreeMap<String, Integer>();
                    }
                    for (String next : causes)
                    {
                        final Integer number = m_violationCauseToNumber.get(next);
                        // Increments the count, starting at 1 for a new cause; for example, causes
                        // {a, b} and then {a} give a=2, b=1 and m_violations=2.
                        m_violationCauseToNumber.put(next, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                    }
                    m_violations++;
                    break;
                case IGNORE:
                    if (m_violationIgnoredCauseToNumber == null)
                    {
                        m_violationIgnoredCauseToNumber = new TreeMap<String, Integer>();
                    }
                    for (String next : causes)
                    {
                        final Integer number = m_violationIgnoredCauseToNumber.get(next);
                        m_violationIgnoredCauseToNumber.put(next, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                    }
                    m_violationsIgnored++;
                    break;
                case FIX:
                    if (m_violationToBeFixedCauseToNumber == null)
                    {
                        m_violationToBeFixedCauseToNumber = new TreeMap<String, Integer>();
                    }
                    for (String next : causes)
                    {
                        final Integer number = m_violationToBeFixedCauseToNumber.get(next);
                        m_violationToBeFixedCauseToNumber.put(next, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                    }
                    m_violationsToBeFixed++;
                    break;
                default:
                    break;
            }
        }

        // Deprecations are counted independently of violations, so one dependency may add to both.
        if (deprecationInfo != null)
        {
            final Set<String> causes = deprecationInfo.getCauses();
            switch (deprecationInfo.getResolution())
            {
                case NONE:
                    if (m_deprecationCauseToNumber == null)
                    {
                        m_deprecationCauseToNumber = new TreeMap<String, Integer>();
                    }
                    for (String next : causes)
                    {
                        final Integer number = m_deprecationCauseToNumber.get(next);
                        m_deprecationCauseToNumber.put(next, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                    }
                    m_deprecations++;
                    break;
                case IGNORE:
                    if (m_deprecationIgnoredCauseToNumber == null)
                    {
                        m_deprecationIgnoredCauseToNumber = new TreeMap<String, Integer>();
                    }
                    for (String next : causes)
                    {
                        final Integer number = m_deprecationIgnoredCauseToNumber.get(next);
                        m_deprecationIgnoredCauseToNumber.put(next, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                    }
                    m_deprecationsIgnored++;
                    break;
                case FIX:
                    if (m_deprecationToBeFixedCauseToNumber == null)
                    {
                        m_deprecationToBeFixedCauseToNumber = new TreeMap<String, Integer>();
                    }
                    for (String next : causes)
                    {
                        final Integer number = m_deprecationToBeFixedCauseToNumber.get(next);
                        m_deprecationToBeFixedCauseToNumber.put(next, number == null ? Integer.valueOf(1) : Integer.valueOf(number.intValue() + 1));
                    }
                    m_deprecationsToBeFixed++;
                    break;
                default:
                    break;
            }
        }
        if (issues != null)
        {
            if (m_issues == null)
            {
                // Copying on first use means later additions never touch the caller's collection;
                // issues repeated across calls are kept twice.
                m_issues = new ArrayList<Issue>(issues);
            }
            else
            {
                m_issues.addAll(issues);
            }
        }
    }

    /**
     * Formats a map as a numbered list; for example, {a=2, b=1} with kind "violated" gives "2
     * restriction(s) violated:\n(1) a [2]\n(2) b [1]". The leading size counts distinct causes,
     * not dependencies.
     */
    private String getInfo(Map<String, Integer> info, String kind)
    {
        assert info != null && !info.isEmpty() : "Parameter 'info' of method 'getInfo' must not be empty";
        assert kind != null && kind.length() > 0 : "Parameter 'kind' of method 'getInfo' must not be empty";

        StringBuilder builder = new StringBuilder();
        builder.append(info.size()).append(" restriction(s) " + kind + ":");
        int i = 1;
        for (Map.Entry<String, Integer> next : info.entrySet())
        {
            builder.append("\n").append("(").append(i++).append(") ").append(next.getKey()).append(" [").append(next.getValue()).append("]");
        }
        return builder.toString();
    }

    int getNumberOfParserDependenciesViolating()
    {
        return m_violations;
    }

    String getViolationInfo()
    {
        // Null when no unresolved violation has been processed. The non-empty assertion in getInfo
        // holds because a map is created only just before at least one put, and causes are never
        // empty.
        return m_violationCauseToNumber == null ? null : getInfo(m_violationCauseToNumber, "violated");
    }

    int getNumberOfParserDependenciesViolatingToBeFixed()
    {
        return m_violationsToBeFixed;
    }

    String getViolationInfoToBeFixed()
    {
        return m_violationToBeFixedCauseToNumber == null ? null : getInfo(m_violationToBeFixedCauseToNumber, "violated to be fixed");
    }

    int getNumberOfParserDependenciesViolatingIgnored()
    {
        return m_violationsIgnored;
    }

    String getViolationInfoIgnored()
    {
        // Uses the same "violated" label as the unresolved list, so the text alone does not show
        // that the entries are ignored; the same holds for getDeprecationInfoIgnored.
        return m_violationIgnoredCauseToNumber == null ? null : getInfo(m_violationIgnoredCauseToNumber, "violated");
    }

    int getNumberOfParserDependenciesDeprecated()
    {
        return m_deprecations;
    }

    String getDeprecationInfo()
    {
        return m_deprecationCauseToNumber == null ? null : getInfo(m_deprecationCauseToNumber, "deprecated");
    }

    int getNumberOfParserDependenciesDeprecatedIgnored()
    {
        return m_deprecationsIgnored;
    }

    String getDeprecationInfoIgnored()
    {
        return m_deprecationIgnoredCauseToNumber == null ? null : getInfo(m_deprecationIgnoredCauseToNumber, "deprecated");
    }

    int getNumberOfParserDependenciesDeprecatedToBeFixed()
    {
        return m_deprecationsToBeFixed;
    }

    String getDeprecationInfoToBeFixed()
    {
        return m_deprecationToBeFixedCauseToNumber == null ? null : getInfo(m_deprecationToBeFixedCauseToNumber, "deprecated to be fixed");
    }

    public Collection<Issue> getIssues()
    {
        // Never null; the unmodifiable view still reflects issues that processInfo adds later.
        return m_issues == null ? Collections.emptyList() : Collections.unmodifiableCollection(m_issues);
    }
}
