/*
 * Dashboard box entry that counts resolutions filtered by kind and applicability. It keeps the
 * chosen values both as objects, for building a ResolutionFilter, and as standard names, for
 * matching by name in match. An empty set leaves its dimension unfiltered.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.ResolutionApplicability;
import com.landavex.sonargraph.core.model.resolution.ResolutionFilter;
import com.landavex.sonargraph.core.model.resolution.ResolutionKind;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public final class ResolutionCounter extends BoxElement
{
    private final Set<ResolutionKind> m_kinds;
    private final Set<String> m_kindNames;
    private final Set<ResolutionApplicability> m_applicabilities;
    private final Set<String> m_applicabilityNames;

    public ResolutionCounter(final NamedElement parent, final String name, final Set<ResolutionKind> kinds,
            final Set<ResolutionApplicability> applicabilities)
    {
        super(parent, name);
        assert kinds != null : "Parameter 'kinds' of method 'ResolutionCounter' must not be null";
        assert applicabilities != null : "Parameter 'applicabilities' of method 'ResolutionCounter' must not be null";

        // Copies the given sets, so later changes to the caller's sets do not change this counter.
        m_kinds = new HashSet<ResolutionKind>(kinds);
        // The name sets are built from the caller's sets, so they hold the same values as the
        // copies made just before.
        m_kindNames = kinds.stream().map(k -> k.getStandardName()).collect(Collectors.toSet());
        m_applicabilities = new HashSet<ResolutionApplicability>(applicabilities);
        m_applicabilityNames = applicabilities.stream().map(a -> a.getStandardName()).collect(Collectors.toSet());
    }

    /**
     * Builds a new filter on each call by adding every chosen kind and then every chosen
     * applicability.
     */
    public ResolutionFilter createResolutionFilter()
    {
        final ResolutionFilter resolutionFilter = new ResolutionFilter();
        for (final ResolutionKind next : m_kinds)
        {
            resolutionFilter.add(next);
        }
        for (final ResolutionApplicability next : m_applicabilities)
        {
            resolutionFilter.add(next);
        }
        return resolutionFilter;
    }

    /**
     * Example: kinds {Fix} and no applicabilities; ("Fix", "Any") matches, ("Ignore", "Any") does
     * not. With both sets empty every pair matches.
     */
    public boolean match(final String resolutionKind, final String applicability)
    {
        if (m_kindNames.size() > 0)
        {
            if (!m_kindNames.contains(resolutionKind))
            {
                return false;
            }
        }
        if (m_applicabilityNames.size() > 0)
        {
            if (!m_applicabilityNames.contains(applicability))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the internal copy itself, so changes made through it also change what
     * createResolutionFilter adds, while match still uses the name sets built in the constructor.
     */
    public Set<ResolutionKind> getKinds()
    {
        return m_kinds;
    }

    public Set<ResolutionApplicability> getApplicabilities()
    {
        return m_applicabilities;
    }

    @Override
    public String getLabel()
    {
        return getName();
    }
}
