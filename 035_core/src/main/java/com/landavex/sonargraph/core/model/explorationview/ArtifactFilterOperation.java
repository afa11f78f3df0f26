/*
 * Adds an optional manual filter to an artifact name operation and exposes that filter's
 * information both as a property and in toString. The copy constructor gives the new operation its
 * own filter through copy() instead of sharing the reference.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public abstract class ArtifactFilterOperation extends ArtifactNameOperation
{
    /**
     * Null means no manual filter; getFilterInfo then yields an empty string and toString adds
     * nothing.
     */
    private ManualFilter m_manualFilter;

    public ArtifactFilterOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int targetPos,
            ArtifactProperties properties, String artifactName)
    {
        super(parent, presentationMode, targetParent, targetPos, properties, artifactName);
    }

    protected ArtifactFilterOperation(NamedElement parent, ArtifactFilterOperation copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'ArtifactFilterOperation' must not be null";
        // A null filter stays null; otherwise the copy gets the result of copy() rather than the
        // same instance.
        m_manualFilter = copyOf.m_manualFilter == null ? null : copyOf.m_manualFilter.copy();
    }

    public final void setManualFilter(ManualFilter filter)
    {
        m_manualFilter = filter;
    }

    public final ManualFilter getManualFilter()
    {
        return m_manualFilter;
    }

    @Property
    public final String getFilterInfo()
    {
        return m_manualFilter != null ? m_manualFilter.getFilterInfo() : "";
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        if (m_manualFilter != null)
        {
            builder.append("\n").append(m_manualFilter.getFilterInfo());
        }
        return builder.toString();
    }

}
