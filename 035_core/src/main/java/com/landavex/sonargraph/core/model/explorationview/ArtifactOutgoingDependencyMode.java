/*
 * Lists how far an artifact may depend on its sibling artifacts, from all siblings down to none.
 * Each constant carries a keyword and a description exposed through IArtifactNodeModifier.
 * Standard and presentation names are derived from the constant name. fromStandardName reverses
 * that conversion with valueOf, so an unknown name throws IllegalArgumentException.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ArtifactOutgoingDependencyMode implements IArtifactNodeModifier
{
    UNRESTRICTED("unrestricted", "Artifact may use all artifact siblings"), //$NON-NLS-1$ //$NON-NLS-2$
    RELAXED("relaxed", "Artifact may use all artifact siblings defined underneath"), //$NON-NLS-1$ //$NON-NLS-2$
    STRICT("strict", "Artifact may use only the artifact sibling defined directly underneath"), //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * RESTRICTED has no keyword, so getKeyword returns null for it; callers must handle that.
     */
    RESTRICTED(null, "Artifact may not use any artifact siblings"); //$NON-NLS-1$

    public static ArtifactOutgoingDependencyMode fromStandardName(String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null"; //$NON-NLS-1$
        assert standardName.length() > 0 : "'standardName' must not be empty"; //$NON-NLS-1$

        final String name = StringUtility.convertStandardNameToConstantName(standardName);
        return ArtifactOutgoingDependencyMode.valueOf(name);
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(this.name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(this.name());
    }

    /**
     * Only the description is required; the keyword may be null.
     */
    ArtifactOutgoingDependencyMode(String keyword, String description)
    {
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'ArtifactOutgoingDependencyMode' must not be empty"; //$NON-NLS-1$
        m_keyword = keyword;
        m_description = description;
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

    private final String m_keyword;
    private final String m_description;
}
