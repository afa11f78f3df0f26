/*
 * Adds a short name to the artifact data chain; the public setter and package-private getter both
 * assert the name is non-null and non-empty, so an empty string is rejected when assertions are
 * enabled.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

public abstract class ArtifactData extends ArtifactPropertiesData
{
    private String m_shortName;

    public final void setShortName(String shortName)
    {
        assert shortName != null && shortName.length() > 0 : "Parameter 'shortName' of method 'setShortName' must not be empty";
        m_shortName = shortName;
    }

    final String getShortName()
    {
        assert m_shortName != null && m_shortName.length() > 0 : "'m_shortName' of method 'getShortName' must not be empty";
        return m_shortName;
    }
}
