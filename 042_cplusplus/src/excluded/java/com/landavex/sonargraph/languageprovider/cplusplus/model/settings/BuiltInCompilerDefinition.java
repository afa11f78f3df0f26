/*
 * Lists the compiler definitions that ship built in, each with a stable key, a display name and a
 * flag that marks Windows-only toolchains. Based on the operating system, it also picks the
 * definition to use by default.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.Platform;

public enum BuiltInCompilerDefinition implements IStandardEnumeration
{
    GNU_CPP("GnuCpp", "Gnu C/C++ (64 bit)", false), 
    CLANG("CLang", "CLang", false),
    MINGW32("MingW32", "MingW (32 bit, Windows)", true), 
    CYGWIN_GCC("CygwinGnuCpp", "Cygwin gcc (Windows)", true), 
    C816_GCC("C816GCC", "Raisonance Ride c816-gcc (Windows)", true);

    private final String m_name;
    private final String m_presentationName;
    private final boolean m_isWindows;

    private BuiltInCompilerDefinition(String key, String presentationName, boolean isWindows)
    {
        // The key is returned by both getStandardName and toString, so string concatenation gives
        // "GnuCpp" rather than the constant name GNU_CPP.
        m_name = key;
        m_presentationName = presentationName;
        m_isWindows = isWindows;
    }

    @Override
    public String getStandardName()
    {
        return m_name;
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String toString()
    {
        return getStandardName();
    }

    public boolean isWindows()
    {
        return m_isWindows;
    }

    /**
     * On macOS the result is CLANG and on any other Unix-based system GNU_CPP; on other systems,
     * such as Windows, the result is null, so callers must handle having no default.
     */
    public static BuiltInCompilerDefinition getDefaultDefinitionForPlatform()
    {
        if (Platform.isOperatingSystemUnixBased())
        {
            if (Platform.isMac())
            {
                return CLANG;
            }
            return GNU_CPP;
        }
        return null;
    }
}
