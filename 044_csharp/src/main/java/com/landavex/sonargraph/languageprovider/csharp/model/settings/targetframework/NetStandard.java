/*
 * Lists the .NET Standard versions 1.0 through 2.1. The standard and presentation names both
 * render the version with two components, after "netstandard" and ".NET Standard " respectively.
 * fromTFM maps a moniker back by a case-insensitive match on the standard name.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework;

import com.landavex.sonargraph.foundation.utilities.Version;

public enum NetStandard implements ITargetFrameworkId
{
    NET_STANDARD_1_0(Version.create("1.0")),

    NET_STANDARD_1_1(Version.create("1.1")),

    NET_STANDARD_1_2(Version.create("1.2")),

    NET_STANDARD_1_3(Version.create("1.3")),

    NET_STANDARD_1_4(Version.create("1.4")),

    NET_STANDARD_1_5(Version.create("1.5")),

    NET_STANDARD_1_6(Version.create("1.6")),

    NET_STANDARD_2_0(Version.create("2.0")),

    NET_STANDARD_2_1(Version.create("2.1"));

    public static final String FRAMEWORK = "netstandard";

    private Version m_version;

    private NetStandard(Version version)
    {
        assert version != null : "Parameter 'version' of method 'DotNet' must not be null";

        m_version = version;
    }

    @Override
    public String getStandardName()
    {
        return FRAMEWORK + m_version.toString(2);
    }

    @Override
    public String getPresentationName()
    {
        return ".NET Standard " + m_version.toString(2);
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

    /**
     * There is no argument assertion here. A null tfm matches nothing because
     * equalsIgnoreCase(null) is false, so null is returned, and an empty string likewise returns
     * null.
     */
    public static ITargetFrameworkId fromTFM(String tfm)
    {
        for (NetStandard next : NetStandard.values())
        {
            if (next.getStandardName().equalsIgnoreCase(tfm))
            {
                return next;
            }
        }

        return null;
    }
}
