/*
 * Extends an artifact name operation with an optional manual filter that is carried into copies
 * and into text output. The filter may be null; getFilterInfo and toString both check for that
 * before reading its info.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class ArtifactFilterOperation extends ArtifactNameOperation
{
    private ManualFilter m_manualFilter;

    public ArtifactFilterOperation(NamedElement parent, String targetParent, int targetPos, ArtifactProperties properties, String artifactName)
    {
        super(parent, targetParent, targetPos, properties, artifactName);
    }

    protected ArtifactFilterOperation(NamedElement parent, ArtifactFilterOperation copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'ArtifactFilterOperation' must not be null";
        // Takes the result of the filter's copy() rather than the source's reference; a null
        // filter stays null.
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
        // With no filter, the property reads as an empty string, not null.
        return m_manualFilter != null ? m_manualFilter.getFilterInfo() : "";
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        if (m_manualFilter != null)
        {
            // The filter info goes on its own line after the inherited text.
            builder.append("\n").append(m_manualFilter.getFilterInfo());
        }
        return builder.toString();
    }
}
