/*
 * Decides whether a Resolution passes an optional filter on applicability and on kind. Each
 * criterion is a set that stays null until add supplies a value of its class. A null set accepts
 * everything, so an empty filter accepts all resolutions. The add method routes each value to the
 * right set through getSetOfFilters and stores the set back through refreshFilter.
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;

import java.util.HashSet;
import java.util.Set;

public final class ResolutionFilter
{
    public static final Class<? extends IStandardEnumeration> APPLICABILITY = ResolutionApplicability.class;
    public static final Class<? extends IStandardEnumeration> KIND = ResolutionKind.class;

    private Set<ResolutionApplicability> m_applicabilities;
    private Set<ResolutionKind> m_kinds;

    private <T extends IStandardEnumeration> void refreshFilter(Class<? extends IStandardEnumeration> filterClass, Set<T> filters)
    {
        // isAssignableFrom also accepts subclasses of the two classes, so values whose runtime
        // class is a subclass still land in the right set.
        if (APPLICABILITY.isAssignableFrom(filterClass))
        {
            m_applicabilities = (Set<ResolutionApplicability>) filters;
        }
        else if (KIND.isAssignableFrom(filterClass))
        {
            m_kinds = (Set<ResolutionKind>) filters;
        }
        else
        {
            assert false : "Unexpected class: " + filterClass.getName();
        }
    }

    private <T extends IStandardEnumeration> Set<T> getSetOfFilters(Class<T> clazz)
    {
        assert clazz != null : "Parameter 'clazz' of method 'getSetOfFilters' must not be null";

        if (APPLICABILITY.isAssignableFrom(clazz))
        {
            return (Set<T>) m_applicabilities;
        }
        else if (KIND.isAssignableFrom(clazz))
        {
            return (Set<T>) m_kinds;
        }
        else
        {
            assert false : "Unexpected class: " + clazz.getName();
            return null;
        }
    }

    public <T extends IStandardEnumeration> void add(T filter)
    {
        // The set is created on first use with room for five entries and is stored back by
        // refreshFilter, so later adds reuse it; adding a duplicate leaves the set unchanged.
        Set<T> filters = getSetOfFilters((Class<T>) filter.getClass());
        if (filters == null)
        {
            filters = new HashSet<T>(5);
        }
        filters.add(filter);
        refreshFilter(filter.getClass(), filters);
    }

    private boolean matches(ResolutionApplicability applicability)
    {
        assert applicability != null : "Parameter 'applicability' of method 'matches' must not be null";

        if (m_applicabilities == null)
        {
            return true;
        }

        return m_applicabilities.contains(applicability);
    }

    private boolean matches(ResolutionKind kind)
    {
        assert kind != null : "Parameter 'kind' of method 'matches' must not be null";

        if (m_kinds == null)
        {
            return true;
        }

        return m_kinds.contains(kind);
    }

    public boolean accept(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'accept' must not be null";

        // A resolution counts as applicable when it has at least one matched issue; for example, a
        // count of 0 maps to NOT_APPLICABLE.
        final ResolutionApplicability applicability = resolution.getMatchingElementsCount() > 0 ? ResolutionApplicability.APPLICABLE
                : ResolutionApplicability.NOT_APPLICABLE;

        // Kind is checked only when applicability passes, so both criteria must match.
        if (matches(applicability))
        {
            return matches(resolution.getKind());
        }

        return false;
    }
}
