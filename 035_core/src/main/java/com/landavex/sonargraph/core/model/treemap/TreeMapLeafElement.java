/*
 * Lists the two structures a treemap can use for its leaves, each with a display name, an image
 * resource key and a description. Values convert to and from a standard name through
 * StringUtility, so the stored form of a leaf element is derived from the constant name rather
 * than from the display text.
 */
package com.landavex.sonargraph.core.model.treemap;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum TreeMapLeafElement implements IStandardEnumeration
{
    /**
     * Constant names matter: getStandardName derives from name(), so renaming a constant changes
     * the standard name produced and accepted.
     */
    PHYSICAL_SOURCE_FILE("Source file (physical)", "SourceFile", "Based on the physical structure of the system with source files as leaf nodes."), PHYSICAL_COMPONENT(
            "Component (physical)", "Component", "Based on the physical structure of the system with components as leaf nodes.");

    private final String m_presentationName;
    private final String m_imageResourceName;
    private final String m_description;

    private TreeMapLeafElement(String presentationName, String imageResourceName, String description)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'TreeMapType' must not be empty";
        assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'TreeMapLeafElement' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'TreeMapType' must not be empty";

        m_presentationName = presentationName;
        m_imageResourceName = imageResourceName;
        m_description = description;
    }

    public static TreeMapLeafElement fromStandardName(String standardName)
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";

        // Turns the standard name back into a constant name; the round trip works only while this
        // conversion mirrors the one used in getStandardName.
        final String name = StringUtility.convertStandardNameToConstantName(standardName);
        // An unknown name makes valueOf throw IllegalArgumentException, which is not caught here.
        return valueOf(name);
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    public String getImageResourceName()
    {
        return m_imageResourceName;
    }

    public String getDescription()
    {
        return m_description;
    }
}
