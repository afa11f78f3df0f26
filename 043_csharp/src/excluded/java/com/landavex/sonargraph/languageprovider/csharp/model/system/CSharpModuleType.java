/*
 * Enumerates the two ways a C# module can come into being, each with a human-readable presentation
 * name that toString also returns. Snapshots persist a constant by its standard name, and
 * fromStandardName maps that name back to the constant.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpLanguage;

public enum CSharpModuleType implements Module.IModuleType
{
    MANUAL("Manually defined module"),
    PROJECT_FILE_IMPORT("Module created via Visual Studio C# project file import"),
    ;

    private String m_presentationName;

    private CSharpModuleType(String presentationName)
    {
        m_presentationName = presentationName;
    }

    /**
     * Converts the standard name to a constant name and looks it up with valueOf, which throws
     * IllegalArgumentException when no constant matches; getStandardName applies the reverse
     * conversion.
     */
    public static CSharpModuleType fromStandardName(String standardName) throws IllegalArgumentException
    {

        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";

        String name = StringUtility.convertStandardNameToConstantName(standardName);
        return CSharpModuleType.valueOf(name);
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    public String getPresentationName()
    {
        return m_presentationName;
    }

    public Language getLanguage()
    {
        return CSharpLanguage.INSTANCE;
    }

    @Override
    public String toString()
    {
        return getPresentationName();
    }
}
