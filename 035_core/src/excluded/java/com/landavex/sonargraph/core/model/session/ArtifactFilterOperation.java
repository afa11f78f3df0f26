/*
 * Base for artifact property operations that may also carry a manual filter. The filter is not
 * passed through the constructor; it is attached afterwards with setManualFilter. Until that call,
 * getManualFilter returns null and the filter info is an empty string.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.EnumSet;

public abstract class ArtifactFilterOperation extends ArtifactPropertiesOperation
{
    /**
     * Stays null until setManualFilter is called; the getters below accept that state.
     */
    private ManualFilter m_manualFilter;

    public ArtifactFilterOperation(NamedElement parent, String targetParent, int targetPos,
            ArtifactIncomingDependencyMode incomingDependencyMode, ArtifactOutgoingDependencyMode outgoingDependencyMode,
            ArtifactAssignmentMode assignmentMode, EnumSet<ArtifactVisibility> visibility)
    {
        super(parent, targetParent, targetPos, incomingDependencyMode, outgoingDependencyMode, assignmentMode, visibility);
    }

    public final void setManualFilter(ManualFilter manualFilter)
    {
        m_manualFilter = manualFilter;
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
}
