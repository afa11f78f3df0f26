/*
 * Base for an aggregated dependency between two named elements that also records the provider and
 * restriction that produced it, plus a count of ignored occurrences. Subclasses only set the kind,
 * and all of them share one image resource name.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.AggregatedDependency;

public abstract class AggregatedArchitectureDependency extends AggregatedDependency
{
    private final IProviderId m_providerId;
    private final String m_restriction;
    /**
     * Starts at zero, and only incIgnored raises it; nothing in this class lowers or resets it.
     */
    private int m_ignored;

    public AggregatedArchitectureDependency(NamedElement from, NamedElement to, IProviderId providerId, String restriction)
    {
        super(from, to);
        assert providerId != null : "Parameter 'providerId' of method 'AggregatedDependencyViolation' must not be null";
        // The restriction must be non-empty as well as non-null, though both checks run only when
        // assertions are enabled.
        assert restriction != null && restriction.length() > 0 : "Parameter 'restriction' of method 'AggregatedDependencyViolation' must not be empty";

        m_providerId = providerId;
        m_restriction = restriction;
    }

    @Override
    public final String getImageResourceName()
    {
        return "AggregatedDependency";
    }

    public final void incIgnored()
    {
        ++m_ignored;
    }

    public final IProviderId getProviderId()
    {
        return m_providerId;
    }

    public final String getRestriction()
    {
        return m_restriction;
    }

    public final int getIgnored()
    {
        return m_ignored;
    }
}
