/*
 * Distinguishes two project file formats. Only PRE_VS_2017 is flagged as containing source file
 * links. Standard and presentation names are converted to and from the constant names through
 * StringUtility.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum VsProjectFileType implements IStandardEnumeration
{
    PRE_VS_2017(true),
    VS_2017(false);

    private boolean m_containsSourceFileLinks;

    private VsProjectFileType(boolean containsSourceFileLinks)
    {
        m_containsSourceFileLinks = containsSourceFileLinks;
    }

    public boolean containsSourceFileLinks()
    {
        return m_containsSourceFileLinks;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name(), false);
    }

    /**
     * Reverses getStandardName; a name that maps to no constant makes valueOf throw
     * IllegalArgumentException.
     */
    public static VsProjectFileType fromStandardName(String name)
    {
        assert ((name != null) && (name.length() > 0)) : "Parameter 'name' of method 'fromStandardName' must not be empty";

        String constantName = StringUtility.convertStandardNameToConstantName(name);
        return VsProjectFileType.valueOf(constantName);
    }

    /**
     * The default is the older format, whose files contain source file links.
     */
    public static VsProjectFileType getDefault()
    {
        return PRE_VS_2017;
    }
}
