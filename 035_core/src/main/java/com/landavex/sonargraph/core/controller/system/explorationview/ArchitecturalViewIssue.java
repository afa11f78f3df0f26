/*
 * Base class for issues raised by an architectural view. It holds the provider, affected element
 * and description given at construction, and it forwards the properties manager and validity to
 * the affected element. Subclasses supply only the id and the image.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.Issue;

abstract class ArchitecturalViewIssue extends Issue
{
    private final IProviderId m_providerId;
    private final Element m_affectedElement;
    private final String m_description;

    ArchitecturalViewIssue(IProviderId providerId, Element affected, String description)
    {
        assert providerId != null : "Parameter 'providerId' of method 'ArchitecturalViewViolationIssue' must not be null";
        assert affected != null : "Parameter 'affected' of method 'ArchitecturalViewViolationIssue' must not be null";
        assert description != null : "Parameter 'description' of method 'ArchitecturalViewIssue' must not be null";

        m_providerId = providerId;
        m_affectedElement = affected;
        // Interned, so that many issues with equal descriptions share one String instance.
        m_description = description.intern();
    }

    @Override
    public final Element.IPropertiesManager getPropertiesManager()
    {
        return m_affectedElement.getPropertiesManager();
    }

    @Override
    public final IProviderId getProvider()
    {
        return m_providerId;
    }

    @Override
    public final Element getAffectedElement()
    {
        return m_affectedElement;
    }

    @Override
    public final String getDescription()
    {
        return m_description;
    }

    /**
     * An issue is valid exactly as long as its affected element is valid.
     */
    @Override
    public final boolean isValid()
    {
        return m_affectedElement.isValid();
    }
}
