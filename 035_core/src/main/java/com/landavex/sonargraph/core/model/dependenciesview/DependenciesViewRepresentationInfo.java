/*
 * Keeps, for each parser dependency, its issues, the architecture violation causes and deprecation
 * causes recorded against it, and whether those violations or deprecations are marked to be fixed
 * or ignored. Writers add causes one cause string at a time through addArchitectureViolation and
 * addArchitectureDeprecation, and add resolution marks through the add…ToBeFixed and add…Ignored
 * methods. Readers ask per dependency through isViolation, isDeprecation and getIssues, or ask for
 * filtered maps and counts. Resolution marks are stored apart from the cause maps, so a mark can
 * exist for a dependency with no causes and can outlive the causes, depending on which clear
 * method runs. Every public method is synchronized on the instance, so all seven collections
 * change under one lock.
 */
package com.landavex.sonargraph.core.model.dependenciesview;

import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*** Central information of the dependencies view. ***/
public final class DependenciesViewRepresentationInfo
{
    /*** Holds the parser dependency to issues association. ***/
    private final Map<ParserDependency, List<Issue>> m_parserDependencyToIssues = new THashMap<ParserDependency, List<Issue>>();

    /*** Holds the violations to causes association. All violations are included regardless of their ignored status. ***/
    private final Map<ParserDependency, Set<String>> m_violationToCauses = new THashMap<ParserDependency, Set<String>>();

    /*** Holds the deprecations to causes association. All deprecations are included regardless of their ignored status. ***/
    private final Map<ParserDependency, Set<String>> m_deprecationToCauses = new THashMap<ParserDependency, Set<String>>();

    /*** Holds the violations to be fixed and the ignored violations. ***/
    private final Set<ParserDependency> m_violationsToBeFixed = new THashSet<ParserDependency>();
    private final Set<ParserDependency> m_violationsIgnored = new THashSet<ParserDependency>();

    /**
     * Resolution marks for deprecations, kept like the two violation sets; a dependency may sit in
     * both sets, and getResolution then reports FIX.
     */
    private final Set<ParserDependency> m_deprecationsIgnored = new THashSet<ParserDependency>();
    private final Set<ParserDependency> m_deprecationsToBeFixed = new THashSet<ParserDependency>();

    /**
     * Only the three content maps are checked, so resolution marks on their own never make this
     * true, while a dependency mapped to an empty issue list does.
     */
    public final synchronized boolean hasIssuesOrViolationsOrDeprecations()
    {
        //no issues, violations or deprecations
        if (m_parserDependencyToIssues.isEmpty() && m_violationToCauses.isEmpty() && m_deprecationToCauses.isEmpty())
        {
            return false;
        }

        //at least we have issues, violations or deprecations
        return true;
    }

    /*** Deletes the resolution and issue information; the violation and deprecation causes are kept. ***/
    public final synchronized void clear()
    {
        // Afterwards isViolation and isDeprecation still find causes but report resolution NONE,
        // and getIssues returns null for every dependency.
        m_violationsIgnored.clear();
        m_violationsToBeFixed.clear();
        m_deprecationsIgnored.clear();
        m_deprecationsToBeFixed.clear();
        m_parserDependencyToIssues.clear();
    }

    /*** Deletes the dependency information, and the resolution info if requested. Returns whether any dependency information existed. ***/
    public synchronized boolean clearDependencyInfo(boolean clearIgnoredAndToBeFixed)
    {
        // Taken before clearing because the maps are empty afterwards; resolution marks never
        // count toward the result, even when they are cleared too.
        final boolean somethingCleared = !m_parserDependencyToIssues.isEmpty() || !m_violationToCauses.isEmpty() || !m_deprecationToCauses.isEmpty();
        m_parserDependencyToIssues.clear();
        m_violationToCauses.clear();
        m_deprecationToCauses.clear();
        // When false the marks survive, so causes added later for the same dependencies pick up
        // their earlier FIX or IGNORE resolution.
        if (clearIgnoredAndToBeFixed)
        {
            m_violationsIgnored.clear();
            m_violationsToBeFixed.clear();
            m_deprecationsIgnored.clear();
            m_deprecationsToBeFixed.clear();
        }
        return somethingCleared;
    }

    /*** Adds issue information to parser dependencies. ***/
    public synchronized void addIssues(Map<ParserDependency, List<Issue>> parserDependencyToIssues)
    {
        assert parserDependencyToIssues != null : "Parameter 'parserDependencyToIssues' of method 'addIssues' must not be null";

        // putAll replaces any earlier list for the same dependency instead of merging, and the map
        // stores the caller's list objects themselves.
        m_parserDependencyToIssues.putAll(parserDependencyToIssues);
    }

    /**
     * The asserts only run with assertions enabled; the dependencies need not already have
     * violation causes.
     */
    public synchronized void addViolationsToBeFixed(Collection<ParserDependency> toBeFixed)
    {
        assert toBeFixed != null && !toBeFixed.isEmpty() : "Parameter 'toBeFixed' of method 'addViolationsToBeFixed' must not be empty";
        m_violationsToBeFixed.addAll(toBeFixed);
    }

    /**
     * An ignored mark hides the dependency in getViolations(false) and counts it as ignored in
     * getParserDependencyNumbers, but only once it also has causes.
     */
    public synchronized void addViolationsIgnored(Collection<ParserDependency> ignoring)
    {
        assert ignoring != null && !ignoring.isEmpty() : "Parameter 'ignoring' of method 'addViolationsIgnored' must not be empty";
        m_violationsIgnored.addAll(ignoring);
    }

    public synchronized void addDeprecationsIgnored(Collection<ParserDependency> ignoring)
    {
        assert ignoring != null && !ignoring.isEmpty() : "Parameter 'ignoring' of method 'addDeprecationsIgnored' must not be empty";
        m_deprecationsIgnored.addAll(ignoring);
    }

    public synchronized void addDeprecationsToBeFixed(Collection<ParserDependency> toBeFixed)
    {
        assert toBeFixed != null && !toBeFixed.isEmpty() : "Parameter 'toBeFixed' of method 'addDeprecationsToBeFixed' must not be empty";
        m_deprecationsToBeFixed.addAll(toBeFixed);
    }

    /**
     * When ignored entries must be filtered out, a new map is built, but its cause sets are the
     * stored ones and are not copied. Example: violations {A, B, C} with B ignored give {A, C}.
     * Otherwise the read-only view wraps the stored map, so later additions show through it.
     */
    public synchronized Map<ParserDependency, Set<String>> getViolations(boolean includeIgnored)
    {
        if (includeIgnored || m_violationsIgnored.isEmpty() || m_violationToCauses.isEmpty())
        {
            return Collections.unmodifiableMap(m_violationToCauses);
        }

        final Map<ParserDependency, Set<String>> nonIgnored = new THashMap<ParserDependency, Set<String>>();
        ParserDependency nextParserDependency;
        for (Map.Entry<ParserDependency, Set<String>> nextEntry : m_violationToCauses.entrySet())
        {
            nextParserDependency = nextEntry.getKey();
            if (!m_violationsIgnored.contains(nextParserDependency))
            {
                nonIgnored.put(nextParserDependency, nextEntry.getValue());
            }
        }
        return nonIgnored;
    }

    /**
     * Same rule as getViolations, applied to the deprecation map and the ignored-deprecation set.
     */
    public synchronized Map<ParserDependency, Set<String>> getDeprecations(boolean includeIgnored)
    {
        if (includeIgnored || m_deprecationsIgnored.isEmpty() || m_deprecationToCauses.isEmpty())
        {
            return Collections.unmodifiableMap(m_deprecationToCauses);
        }

        final Map<ParserDependency, Set<String>> nonIgnored = new THashMap<ParserDependency, Set<String>>();
        ParserDependency nextParserDependency;
        for (Map.Entry<ParserDependency, Set<String>> nextEntry : m_deprecationToCauses.entrySet())
        {
            nextParserDependency = nextEntry.getKey();
            if (!m_deprecationsIgnored.contains(nextParserDependency))
            {
                nonIgnored.put(nextParserDependency, nextEntry.getValue());
            }
        }
        return nonIgnored;
    }

    /**
     * The cause is added to each listed dependency's cause set, which is created on first use, and
     * a repeated cause string is stored once. The result is true when at least one listed
     * dependency is not ignored. Example: [A, B] with A ignored returns true, and [A] alone
     * returns false. The loop continues after the flag is set so that every dependency records the
     * cause.
     */
    public synchronized boolean addArchitectureViolation(List<ParserDependency> parserDependencies, String cause)
    {
        assert parserDependencies != null && !parserDependencies.isEmpty() : "Parameter 'parserDependencies' of method 'addArchitectureViolation' must not be empty";
        assert cause != null && cause.length() > 0 : "Parameter 'cause' of method 'addArchitectureViolation' must not be empty";

        boolean containsAtLeastOneNonIgnoredViolation = false;

        for (ParserDependency nextParserDependency : parserDependencies)
        {
            Set<String> nextCauses = m_violationToCauses.get(nextParserDependency);
            if (nextCauses == null)
            {
                nextCauses = new THashSet<String>();
                m_violationToCauses.put(nextParserDependency, nextCauses);
            }
            nextCauses.add(cause);
            if (!containsAtLeastOneNonIgnoredViolation && !m_violationsIgnored.contains(nextParserDependency))
            {
                containsAtLeastOneNonIgnoredViolation = true;
            }
        }
        return containsAtLeastOneNonIgnoredViolation;
    }

    /**
     * Works like addArchitectureViolation on the deprecation map but reports nothing about ignored
     * marks.
     */
    public synchronized void addArchitectureDeprecation(List<ParserDependency> parserDependencies, String cause)
    {
        assert parserDependencies != null && !parserDependencies.isEmpty() : "Parameter 'parserDependencies' of method 'addArchitectureDeprecation' must not be empty";
        assert cause != null && cause.length() > 0 : "Parameter 'cause' of method 'addArchitectureDeprecation' must not be empty";

        for (ParserDependency nextParserDependency : parserDependencies)
        {
            Set<String> nextCauses = m_deprecationToCauses.get(nextParserDependency);
            if (nextCauses == null)
            {
                nextCauses = new THashSet<String>();
                m_deprecationToCauses.put(nextParserDependency, nextCauses);
            }
            nextCauses.add(cause);
        }
    }

    /**
     * Only dependencies that have causes are counted, so an ignored mark without causes adds
     * nothing. Example: violations {A, B, C} with ignored {B, D} give ignoredViolations 1 and
     * violations 2. The total is passed through unchanged.
     */
    public synchronized ParserDependencyNumbers getParserDependencyNumbers(int numberOfParserDependencies)
    {
        int violations = 0;
        int ignoredViolations = 0;
        if (!m_violationToCauses.isEmpty())
        {
            if (!m_violationsIgnored.isEmpty())
            {
                for (ParserDependency nextDependency : m_violationToCauses.keySet())
                {
                    if (m_violationsIgnored.contains(nextDependency))
                    {
                        ignoredViolations++;
                    }
                }
                violations = m_violationToCauses.size() - ignoredViolations;
            }
            else
            {
                violations = m_violationToCauses.size();
                ignoredViolations = 0;
            }
        }
        int deprecations = 0;
        int ignoredDeprecations = 0;
        if (!m_deprecationToCauses.isEmpty())
        {
            if (!m_deprecationsIgnored.isEmpty())
            {
                for (ParserDependency nextDependency : m_deprecationToCauses.keySet())
                {
                    if (m_deprecationsIgnored.contains(nextDependency))
                    {
                        ignoredDeprecations++;
                    }
                }
                deprecations = m_deprecationToCauses.size() - ignoredDeprecations;
            }
            else
            {
                deprecations = m_deprecationToCauses.size();
                ignoredDeprecations = 0;
            }
        }
        return new ParserDependencyNumbers(numberOfParserDependencies, violations, ignoredViolations, deprecations, ignoredDeprecations);
    }

    /**
     * Returns the stored list itself, or null when no issues were added for the dependency.
     */
    public synchronized Collection<Issue> getIssues(ParserDependency parserDependency)
    {
        assert parserDependency != null : "Parameter 'parserDependency' of method 'getIssues' must not be null";
        return m_parserDependencyToIssues.get(parserDependency);
    }

    public synchronized boolean hasViolations()
    {
        return !m_violationToCauses.isEmpty();
    }

    /*** @return a copy of the violating parser dependencies. ***/
    public synchronized Set<ParserDependency> getViolating()
    {
        // The copy lets callers iterate and change the set outside the lock without touching the
        // map's keys.
        return new THashSet<ParserDependency>(m_violationToCauses.keySet());
    }

    /*** @return a copy of the violating parser dependencies ignored. ***/
    public synchronized Set<ParserDependency> getViolatingIgnored()
    {
        return new THashSet<ParserDependency>(m_violationsIgnored);
    }

    /*** @return a copy of the violating parser dependencies to be fixed. ***/
    public synchronized Set<ParserDependency> getViolatingToBeFixed()
    {
        return new THashSet<ParserDependency>(m_violationsToBeFixed);
    }

    /**
     * FIX is checked first, so it wins over IGNORE, and NONE means the dependency is in neither
     * set. This method is not synchronized; the shown callers are the synchronized isViolation and
     * isDeprecation.
     */
    private CausesAndResolutionInfo.Resolution getResolution(ParserDependency parserDependency, Set<ParserDependency> toBeFixed,
            Set<ParserDependency> ignored)
    {
        assert parserDependency != null : "Parameter 'parserDependency' of method 'getResolution' must not be null";
        assert toBeFixed != null : "Parameter 'toBeFixed' of method 'getResolution' must not be null";
        assert ignored != null : "Parameter 'ignored' of method 'getResolution' must not be null";

        CausesAndResolutionInfo.Resolution resolution = CausesAndResolutionInfo.Resolution.NONE;
        if (toBeFixed.contains(parserDependency))
        {
            resolution = CausesAndResolutionInfo.Resolution.FIX;
        }
        else if (ignored.contains(parserDependency))
        {
            resolution = CausesAndResolutionInfo.Resolution.IGNORE;
        }
        return resolution;
    }

    /**
     * Returns null when the dependency has no violation causes; otherwise the stored cause set
     * itself is handed to ViolationInfo.
     */
    public synchronized ViolationInfo isViolation(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'isViolation' must not be null";

        final Set<String> causes = m_violationToCauses.get(dependency);
        return causes != null ? new ViolationInfo(causes, getResolution(dependency, m_violationsToBeFixed, m_violationsIgnored)) : null;
    }

    /**
     * Returns null when the dependency has no deprecation causes; otherwise the stored cause set
     * is passed along with its resolution.
     */
    public synchronized DeprecationInfo isDeprecation(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'isDeprecation' must not be null";

        final Set<String> causes = m_deprecationToCauses.get(dependency);
        return causes != null ? new DeprecationInfo(causes, getResolution(dependency, m_deprecationsToBeFixed, m_deprecationsIgnored)) : null;
    }
}
