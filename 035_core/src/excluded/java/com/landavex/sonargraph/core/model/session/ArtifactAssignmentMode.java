/*
 * Defines the modes for assigning elements to an artifact, each with a keyword and a description,
 * and exposes these and names derived from the constant name through the node modifier interface.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.utilities.StringUtility;

public enum ArtifactAssignmentMode implements IArtifactNodeModifier
{
    OPTIONAL("optional", "An optional artifact will not create a warning if no elements are assigned to it"),
    DEPRECATED("deprecated", "A deprecated artifact will create a warning if elements are assigned to it"),
    /**
     * STANDARD has a null keyword, so getKeyword returns null for it.
     */
    STANDARD(null, "A standard artifact will create a warning if no elements are assigned to it");

    private final String m_keyword;
    private final String m_description;

    private ArtifactAssignmentMode(String keyword, String description)
    {
        // Runs only when assertions are enabled.
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'ArtifactAssignmentMode' must not be empty";
        m_keyword = keyword;
        m_description = description;
    }

    @Override
    public String getStandardName()
    {
        // Derived from name(), so renaming a constant changes both derived names.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }

    @Override
    public String getKeyword()
    {
        return m_keyword;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }
}
