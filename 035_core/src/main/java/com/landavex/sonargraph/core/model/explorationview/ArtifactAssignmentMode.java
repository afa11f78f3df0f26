/*
 * Lists how an artifact treats element assignment, each constant carrying an optional keyword and
 * a required description. Standard and presentation names are derived from the constant name
 * through StringUtility, and fromStandardName maps a standard name back to a constant.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ArtifactAssignmentMode implements IArtifactNodeModifier
{
    /**
     * STANDARD has no keyword, so getKeyword returns null for it.
     */
    STANDARD(null, "A standard artifact will create a warning if no elements are assigned to it"),
    OPTIONAL("optional", "An optional artifact will not create a warning if no elements are assigned to it"),
    DEPRECATED("deprecated", "A deprecated artifact will create a warning if elements are assigned to it");

    private final String m_keyword;
    private final String m_description;

    /**
     * Converts the standard name to a constant name and looks it up with valueOf, which throws
     * IllegalArgumentException when no constant matches.
     */
    public static ArtifactAssignmentMode fromStandardName(String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";
        final String name = StringUtility.convertStandardNameToConstantName(standardName);
        return valueOf(name);
    }

    private ArtifactAssignmentMode(String keyword, String description)
    {
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'ArtifactAssignmentMode' must not be empty";
        m_keyword = keyword;
        m_description = description;
    }

    /**
     * Derived from name() on each call rather than stored.
     */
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
