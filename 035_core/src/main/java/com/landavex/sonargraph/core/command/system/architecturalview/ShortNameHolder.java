/*
 * Adds a short name on top of the artifact properties and target info from its superclasses; the
 * name must be non-null and non-empty both when set and when read.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

public abstract class ShortNameHolder extends ArtifactPropertiesHolder
{
    private String shortName;

    public final void setShortName(String shortName)
    {
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'setShortName' must not be empty";
        this.shortName = shortName;
    }

    final String getShortName()
    {
        assert shortName != null && shortName.length() > 0 : "'m_shortName' of method 'getShortName' must not be empty";
        return shortName;
    }
}
