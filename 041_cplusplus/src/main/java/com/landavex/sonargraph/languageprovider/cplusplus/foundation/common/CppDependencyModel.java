/*
 * Maps a configured dependency model to one of three modes, each with a display name.
 * fromPropertyValue turns a raw property string into a mode and never returns null.
 * isCreateComponents is true only for the build-file-based mode.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common;

public enum CppDependencyModel
{
    BUILD_FILE_BASED_COMPONENTS("Build file based components"), DEPENDENCIES_POINT_TO_DECLARATIONS("Dependencies point to declarations"), DEPENDENCIES_POINT_TO_DEFINITIONS(
            "Dependencies point to definitions");

    private final String m_presentationName;

    private CppDependencyModel(String presentationName)
    {
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'CppDependencyModel' must not be empty";
        m_presentationName = presentationName;
    }

    public String getPresentationName()
    {
        return m_presentationName;
    }

    public boolean isCreateComponents()
    {
        if (this == BUILD_FILE_BASED_COMPONENTS)
        {
            return true;
        }
        return false;
    }

    public static CppDependencyModel fromPropertyValue(String value)
    {
        assert value != null : "Parameter 'value' of method 'fromPropertyValue' must not be null";
        final String trimmed = value.trim();
        // A plain boolean "true" in any case, such as " TRUE ", selects the component mode, so the
        // property can still be set as a flag.
        if (Boolean.TRUE.toString().equalsIgnoreCase(trimmed))
        {
            return BUILD_FILE_BASED_COMPONENTS;
        }
        // The name match is case-sensitive: "DEPENDENCIES_POINT_TO_DEFINITIONS" matches, but the
        // lowercase form does not.
        for (CppDependencyModel next : CppDependencyModel.values())
        {
            if (next.name().equals(trimmed))
            {
                return next;
            }
        }
        // Anything unmatched falls through to the declarations mode, including "false", an empty
        // string and a misspelled name.
        return DEPENDENCIES_POINT_TO_DECLARATIONS;
    }
}
