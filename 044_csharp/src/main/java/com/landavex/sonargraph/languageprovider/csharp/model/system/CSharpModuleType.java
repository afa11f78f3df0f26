/*
 * Lists the kinds of C# module, each with a presentation name, and converts between a constant and
 * the standard-name string that snapshots store.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.system;

import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CSharpModuleType implements IModuleType
{
    MANUAL("Manually defined module"),
    PROJECT_FILE_IMPORT("Module created via Visual Studio C# project file import"),
    ROSLYN("Module via Visua Studio solution file");

    private final String m_presentationName;

    CSharpModuleType(String presentationName)
    {
        m_presentationName = presentationName;
    }

    /**
     * Turns the standard name into a constant name and looks it up; valueOf throws
     * IllegalArgumentException when no constant matches.
     */
    public static CSharpModuleType fromStandardName(String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";
        final String name = StringUtility.convertStandardNameToConstantName(standardName);
        return valueOf(name);
    }

    /**
     * Inverse of fromStandardName, so a stored standard name maps back to the same constant.
     */
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    /**
     * String concatenation and display show the presentation name rather than the constant name.
     */
    @Override
    public String toString()
    {
        return getPresentationName();
    }
}
