/*
 * Defines the incoming dependency modes for an artifact: PUBLIC, with a keyword and description,
 * and NONE, with neither. Besides deriving standard and presentation names from the constant name,
 * it can parse a standard name back into a constant, which is the reverse of getStandardName.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ArtifactIncomingDependencyMode implements IArtifactNodeModifier
{
    PUBLIC("public", "Artifact may be used from all artifact siblings defined above"),
    /**
     * NONE has no keyword or description, so both getters return null for it. Callers such as
     * ArtifactNode treat it as the default.
     */
    NONE(null, null);

    private final String m_keyword;
    private final String m_description;

    private ArtifactIncomingDependencyMode(String keyword, String description)
    {
        m_keyword = keyword;
        m_description = description;
    }

    public static ArtifactIncomingDependencyMode fromStandardName(final String standardName) throws IllegalArgumentException
    {
        assert standardName != null && standardName.length() > 0 : "Parameter 'standardName' of method 'fromStandardName' must not be empty";
        // Converts the standard name to a constant name before looking it up. A name that matches
        // no constant makes valueOf throw IllegalArgumentException.
        return ArtifactIncomingDependencyMode.valueOf(StringUtility.convertStandardNameToConstantName(standardName));
    }

    @Override
    public String getStandardName()
    {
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
