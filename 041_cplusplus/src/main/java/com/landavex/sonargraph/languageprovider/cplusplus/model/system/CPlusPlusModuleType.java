/*
 * Enumerates how a C,C++ module came to exist: manual definition, project file, compile-command
 * and capture imports, or an artificial holder of unbound header components. Each type carries a
 * display text, which toString returns, and converts to and from a standard name derived from the
 * constant name.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum CPlusPlusModuleType implements Module.IModuleType
{
    MANUAL("Manually defined module"),
    VISUAL_STUDIO_PROJECT_FILE_IMPORT("Module created via Visual Studio C,C++ project file import"),
    CMAKE_JSON("Module based on CMake compile command json file"),
    CAPTURE("Module based on capture files"),
    UNBOUND("Artificial module collecting unbound header components");

    private final String m_presentationName;

    private CPlusPlusModuleType(String presentationName)
    {
        m_presentationName = presentationName;
    }

    /**
     * Inverse of getStandardName; valueOf throws IllegalArgumentException when the converted text
     * matches no constant.
     */
    public static CPlusPlusModuleType fromStandardName(String standardName)
            throws IllegalArgumentException
            {
        assert standardName != null : "'standardName' must not be null";
        assert standardName.length() > 0 : "'standardName' must not be empty";

        String name = StringUtility.convertStandardNameToConstantName(standardName);
        return valueOf(name);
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

    @Override
    public String toString()
    {
        // Returns the display text, so code that needs the constant identifier must use name()
        // instead.
        return getPresentationName();
    }
}
