/*
 * Lists the three ways an artifact can be created in the architectural view, each with a fixed
 * menu label. The presentation name is the label passed to the constructor, while the standard
 * name is derived from the constant name.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum ArtifactCreationMode implements IStandardEnumeration
{
    SINGLE("New Artifact"),
    SINGLE_FROM_ELEMENTS("New Artifact From Elements"),
    MULTIPLE_FOR_ELEMENTS("New Artifacts (Multiple) For Elements");

    private final String m_presentationName;

    private ArtifactCreationMode(final String presentationName)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'ArtifactCreationMode' must not be empty";

        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        // Because this is derived from name(), renaming a constant changes the standard name but
        // not the label.
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }
}
