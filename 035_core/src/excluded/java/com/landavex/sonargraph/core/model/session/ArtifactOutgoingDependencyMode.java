package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.utilities.StringUtility;

/**
 * Describes which sibling artifacts an artifact may depend on, from UNRESTRICTED down to
 * RESTRICTED.
 */
public enum ArtifactOutgoingDependencyMode implements IArtifactNodeModifier
{
    /**
     * This artifact may use all artifact siblings.
     */
    UNRESTRICTED("unrestricted", "Artifact may use all artifact siblings"),

    /**
     * This artifact may use all artifact siblings defined underneath.
     */
    RELAXED("relaxed", "Artifact may use all artifact siblings defined underneath"),

    /**
     * This artifact may use only the artifact sibling defined directly underneath.
     */
    STRICT("strict", "Artifact may use only the artifact sibling defined directly underneath"),

    /**
     * This artifact may not use any artifact siblings.
     */
    RESTRICTED(null, "Artifact may not use any artifact siblings");

    /**
     * Null for RESTRICTED, so getKeyword can return null.
     */
    private final String m_keyword;
    private final String m_description;

    private ArtifactOutgoingDependencyMode(String keyword, String description)
    {
        // Only the description must be non-empty; the keyword may be null.
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'ArtifactOutgoingDependencyMode' must not be empty";

        m_keyword = keyword;
        m_description = description;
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
