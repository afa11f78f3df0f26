/*
 * Adds artifact properties on top of TargetParentData in the chain of data holders that
 * interactions fill. The setter is public for the interaction side, the getter package-private for
 * commands here, and both assert non-null.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;

public abstract class ArtifactPropertiesData extends TargetParentData
{
    private ArtifactProperties m_properties;

    protected ArtifactPropertiesData()
    {
    }

    public final void setProperties(ArtifactProperties properties)
    {
        assert properties != null : "Parameter 'properties' of method 'setProperties' must not be null";
        m_properties = properties;
    }

    final ArtifactProperties getArtifactProperties()
    {
        assert m_properties != null : "'m_properties' of method 'getArtifactProperties' must not be null";
        return m_properties;
    }

}
