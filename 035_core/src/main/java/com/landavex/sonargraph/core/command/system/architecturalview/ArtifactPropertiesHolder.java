/*
 * Abstract data holder that adds ArtifactProperties to the target info it inherits from
 * TargetInfoHolder, with a public setter and a package-private getter.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;

public abstract class ArtifactPropertiesHolder extends TargetInfoHolder
{
    private ArtifactProperties properties;

    protected ArtifactPropertiesHolder()
    {
    }

    public final void setProperties(ArtifactProperties properties)
    {
        assert properties != null : "Parameter 'properties' of method 'setProperties' must not be null";
        this.properties = properties;
    }

    /**
     * Asserts the properties were set first; with assertions disabled an unset value is returned
     * as null.
     */
    final ArtifactProperties getArtifactProperties()
    {
        assert properties != null : "'m_properties' of method 'getArtifactProperties' must not be null";
        return properties;
    }
}
