/*
 * Lists the built-in compiler definitions. Each has a standard name, which toString also returns,
 * a presentation name, and a flag saying whether it is a Windows compiler.
 * getDefaultDefinitionForPlatform picks the default definition from the host operating system.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.Platform;

public enum BuiltInCompilerDefinition implements IStandardEnumeration
{
    /**
     * The first argument is the standard name, e.g. "GnuCpp", returned by getStandardName and
     * toString; the second is the display text.
     */
    GNU_CPP("GnuCpp", "Gnu C,C++ (64 bit)", false),
    CLANG("CLang", "CLang", false),
    MINGW32("MingW32", "MingW (32 bit, Windows)", true),
    CYGWIN_GCC("CygwinGnuCpp", "Cygwin gcc (Windows)", true),
    C816_GCC("C816GCC", "Raisonance Ride c816-gcc (Windows)", true),
    KEIL_ARM5("KeilARM5", "Keil ARM Compiler 5 (Windows)", true),
    KEIL_ARM6("KeilARM6", "Keil ARM Compiler 6 (Windows)", true),
    DIAB_5_9("DIAB-5.9", "Windriver DIAB 5.9 Compiler (Windows)", true);

    private final String m_name;
    private final String m_presentationName;
    private final boolean m_isWindows;

    /**
     * The fileName parameter becomes the standard name.
     */
    private BuiltInCompilerDefinition(String fileName, String presentationName, boolean isWindows)
    {
        m_name = fileName;
        m_presentationName = presentationName;
        m_isWindows = isWindows;
    }

    public String getStandardName()
    {
        return m_name;
    }

    public String getPresentationName()
    {
        return m_presentationName;
    }

    public boolean isWindows()
    {
        return m_isWindows;
    }

    @Override
    public String toString()
    {
        return getStandardName();
    }

    /**
     * On a Unix-based Mac this returns CLANG, on any other Unix-based system GNU_CPP, and on a
     * non-Unix host such as Windows null, so callers must handle there being no default.
     */
    public static BuiltInCompilerDefinition getDefaultDefinitionForPlatform()
    {
        if (Platform.isOperatingSystemUnixBased())
        {
            if (Platform.isMac())
            {
                return CLANG;
            }
            else
            {
                return GNU_CPP;
            }
        }
        else
        {
            return null;
        }
    }
}
