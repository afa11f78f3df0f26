/*
 * Defines the two visibility modifiers an artifact node can carry, each holding a fixed
 * description, with the standard name, presentation name and keyword derived from the constant
 * name.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Locale;

public enum ArtifactVisibility implements IArtifactNodeModifier
{
    /**
     * Excludes this artifact from the default interface.
     */
    HIDDEN("Exclude from default interface"),

    /**
     * Excludes this artifact from the default connector.
     */
    LOCAL("Exclude from default connector");

    private final String m_description;

    /**
     * The description must be non-empty, which the assertion enforces when assertions are on.
     */
    private ArtifactVisibility(String description)
    {
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'ArtifactVisibility' must not be empty";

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
        // Locale.ENGLISH keeps the keyword independent of the default locale, so "HIDDEN" always
        // becomes "hidden" and never gets a dotless i.
        return name().toLowerCase(Locale.ENGLISH);
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }
}
