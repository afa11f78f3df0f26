/*
 * Holds the issue ids and provider ids tied to an architecture violation as a named child of the
 * given parent. Callers add ids one at a time and read them back as read-only views.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class ArchitectureViolationIssueInfo extends NamedElement
{
    /**
     * Hash sets, so adding an id equal to one already held leaves the set unchanged.
     */
    private final Set<IIssueId> m_ids;
    private final Set<IProviderId> m_providerIds;

    public ArchitectureViolationIssueInfo(NamedElement parent)
    {
        super(parent);
        m_ids = new HashSet<>();
        m_providerIds = new HashSet<>();
    }

    @Override
    public String getShortName()
    {
        return "Architecture Violation Issue Info";
    }

    public void addIssueId(IIssueId id)
    {
        // This null check is an assertion, so it runs only when assertions are enabled.
        assert id != null : "Parameter 'id' of method 'addIssueId' must not be null";

        m_ids.add(id);
    }

    public Set<IIssueId> getIds()
    {
        // The returned view shows later additions, but any attempt to modify it through the view
        // throws.
        return Collections.unmodifiableSet(m_ids);
    }

    public void addIssueProviderId(IProviderId id)
    {
        assert id != null : "Parameter 'id' of method 'addIssueProviderId' must not be null";

        m_providerIds.add(id);
    }

    public Set<IProviderId> getProviderIds()
    {
        return Collections.unmodifiableSet(m_providerIds);
    }
}
