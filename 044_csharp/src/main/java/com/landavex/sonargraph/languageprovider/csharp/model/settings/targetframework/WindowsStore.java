/*
 * Models the Windows Store target frameworks as enum constants, each holding a parsed version, the
 * suffix that forms its standard name, and other accepted monikers. fromTFM turns a moniker string
 * into the matching constant.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework;

import com.landavex.sonargraph.foundation.utilities.Version;

import java.util.Arrays;
import java.util.List;

public enum WindowsStore implements ITargetFrameworkId
{
    /**
     * The bare framework name "netcore" is an alternative here, so it resolves to 4.5.
     */
    NET_CORE_4_5("4.5", "45", Arrays.asList("netcore", "win", "win8")),

    NET_CORE_4_5_1("4.5.1", "451", Arrays.asList("win81"));

    public static final String FRAMEWORK = "netcore";

    private Version m_version;
    private String m_versionString;
    private String m_suffix;
    private List<String> m_alternatives;

    private WindowsStore(String version, String suffix, List<String> alternatives)
    {
        assert version != null : "Parameter 'version' of method 'DotNet' must not be null";
        assert suffix != null && suffix.length() > 0 : "Parameter 'suffix' of method 'WindowsStore' must not be empty";

        m_versionString = version;
        // The version is parsed once, at construction, and getVersion returns that same object.
        m_version = Version.create(version);
        m_suffix = suffix;
        m_alternatives = alternatives;
    }

    @Override
    public String getStandardName()
    {
        // For example, "netcore" plus "451" gives "netcore451".
        return FRAMEWORK + m_suffix;
    }

    @Override
    public String getPresentationName()
    {
        return "Windows Store (" + m_versionString + ")";
    }

    @Override
    public String getFramework()
    {
        return FRAMEWORK;
    }

    @Override
    public Version getVersion()
    {
        return m_version;
    }

    public static ITargetFrameworkId fromTFM(String tfm)
    {
        assert tfm != null : "Parameter 'tfm' of method 'fromTFM' must not be null";

        final String lowerCase = tfm.toLowerCase();
        // Constants are tried in declaration order, and the first match returns.
        for (WindowsStore next : WindowsStore.values())
        {
            // Compared with the lower-cased input, as the alternatives below are.
            // So both "WIN8" and "NETCORE45" find NET_CORE_4_5.
            if (next.getStandardName().equals(lowerCase))
            {
                return next;
            }

            if (next.m_alternatives.stream().anyMatch(a -> a.equals(lowerCase)))
            {
                return next;
            }
        }

        // Returns null when nothing matches, for example "net45", so callers must handle null.
        return null;
    }
}
