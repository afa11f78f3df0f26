/*
 * Maps each .NETStandard version to the lowest .NETFramework version that supports it, and looks
 * up that minimum for a given standard version.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;

/**
 * Minimum .NETFramework version required by each .NETStandard version.
 */
public enum NetStandardToNetFrameworkSupport implements IStandardEnumeration
{
    _1_0("1.0", "4.5"),
    _1_1("1.1", "4.5"),
    _1_2("1.2", "4.5.1"),
    _1_3("1.3", "4.6"),
    _1_4("1.4", "4.6.1"),
    _1_5("1.5", "4.6.1"),
    _1_6("1.6", "4.6.1"),
    _2_0("2.0", "4.6.1");

    private Version m_minimumFrameworkVersion;
    private Version m_standardVersion;

    /**
     * Both versions are parsed once when the constants are created, so lookups only compare
     * Version objects.
     */
    private NetStandardToNetFrameworkSupport(String standardVersion, String minimumFrameworkVersion)
    {
        m_standardVersion = Version.create(standardVersion);
        m_minimumFrameworkVersion = Version.create(minimumFrameworkVersion);
    }

    Version getStandardVersion()
    {
        return m_standardVersion;
    }

    Version getMinimumFrameworkVersion()
    {
        return m_minimumFrameworkVersion;
    }

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }

    @Override
    public String getPresentationName()
    {
        return ".NETStandard version " + m_standardVersion + " requires at least .NETFramework version " + m_minimumFrameworkVersion;
    }

    /**
     * A linear scan comparing with Version.equals; for example, 1.3 yields 4.6. A standard version
     * that is absent from the table, such as 2.1, yields null, so callers must handle null.
     */
    public static Version getMinimumFrameworkVersionFor(Version standardVersion)
    {
        for (NetStandardToNetFrameworkSupport next : values())
        {
            if (next.getStandardVersion().equals(standardVersion))
            {
                return next.getMinimumFrameworkVersion();
            }
        }
        return null;
    }
}
