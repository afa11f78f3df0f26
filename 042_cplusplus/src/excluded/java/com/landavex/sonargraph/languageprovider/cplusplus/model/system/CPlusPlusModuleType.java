/*
 * Lists the ways a C++ module can be created, each with a human-readable presentation name that
 * toString returns. getStandardName derives a standard-name form from the constant name through
 * StringUtility. fromStandardName converts a standard name back to a constant name and looks it up
 * with valueOf.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

public enum CPlusPlusModuleType implements Module.IModuleType
{
    MANUAL("Manually defined module"), MAKEFILE_IMPORT("Module created via Makefile processing"), VISUAL_STUDIO_PROJECT_FILE_IMPORT("Module created via Visual Studio C++ project file import"), CMAKE_JSON(
            "Module based on CMake compile command json file"), CAPTURE("Module based on capture files");

    /**
     * Assigned only in the constructor, so each constant's presentation name stays the same once
     * the enum is loaded.
     */
    private String m_presentationName;

    private CPlusPlusModuleType(String presentationName)
    {
        m_presentationName = presentationName;
    }

    /**
     * valueOf throws IllegalArgumentException when the converted name matches no constant, which
     * is the exception the throws clause declares.
     */
    public static CPlusPlusModuleType fromStandardName(String standardName) throws IllegalArgumentException
    {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";

        String name = StringUtility.convertStandardNameToConstantName(standardName);
        return CPlusPlusModuleType.valueOf(name);
    }

    /**
     * The result is derived from name(), so renaming a constant changes its standard name, and
     * previously stored standard names then no longer resolve.
     */
    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public Language getLanguage()
    {
        return CPlusPlusLanguage.INSTANCE;
    }

    /**
     * toString returns the presentation name, not the constant name; use name() or getStandardName
     * where the identifier is needed.
     */
    @Override
    public String toString()
    {
        return getPresentationName();
    }
}
