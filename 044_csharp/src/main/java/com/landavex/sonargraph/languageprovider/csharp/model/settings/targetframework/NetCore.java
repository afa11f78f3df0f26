/*
 * Lists the supported .NET Core application versions. Each constant builds its standard name by
 * appending its version, rendered with two components, to "netcoreapp", and builds its
 * presentation name the same way after ".NET Core ". fromTFM maps a moniker back to a constant by
 * comparing it against those standard names.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework;

import com.landavex.sonargraph.foundation.utilities.Version;

public enum NetCore implements ITargetFrameworkId
{
    NET_1_0(Version.create("1.0")),

    NET_1_1(Version.create("1.1")),

    NET_2_0(Version.create("2.0")),

    NET_2_1(Version.create("2.1")),

    NET_2_2(Version.create("2.2")),

    NET_3_0(Version.create("3.0")),

    NET_3_1(Version.create("3.1"));

    public static final String FRAMEWORK = "netcoreapp";

    private Version m_version;

    private NetCore(Version version)
    {
        assert version != null : "Parameter 'version' of method 'NET_CORE' must not be null";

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
        return ".NET Core " + m_version.toString(2);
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
        assert tfm != null && tfm.length() > 0 : "Parameter 'tfm' of method 'fromTFM' must not be empty";

        // Linear scan over all seven constants; the comparison ignores case, so an upper-case
        // moniker matches too.
        for (NetCore next : NetCore.values())
        {
            if (next.getStandardName().equalsIgnoreCase(tfm))
            {
                return next;
            }
        }

        // An unknown moniker yields null rather than an exception, so callers must check.
        return null;
    }
}
