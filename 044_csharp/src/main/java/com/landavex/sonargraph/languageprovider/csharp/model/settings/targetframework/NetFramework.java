/*
 * Lists the supported .NET Framework versions. Each constant pairs a Version with an explicit
 * suffix because the moniker drops the dots: the standard name is "net" plus that suffix, while
 * the presentation name uses the Version rendered with three components. fromTFM reverses the
 * standard-name lookup, ignoring case, and returns null when nothing matches.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework;

import com.landavex.sonargraph.foundation.utilities.Version;

public enum NetFramework implements ITargetFrameworkId
{
    NET_FRAMEWORK_1_1(Version.create("1.1"), "11"),

    NET_FRAMEWORK_2_0(Version.create("2.0"), "20"),

    NET_FRAMEWORK_3_5(Version.create("3.5"), "35"),

    NET_FRAMEWORK_4_0(Version.create("4.0"), "40"),

    NET_FRAMEWORK_4_0_3(Version.create("4.0.3"), "403"),

    NET_FRAMEWORK_4_5(Version.create("4.5"), "45"),

    NET_FRAMEWORK_4_5_1(Version.create("4.5.1"), "451"),

    NET_FRAMEWORK_4_5_2(Version.create("4.5.2"), "452"),

    NET_FRAMEWORK_4_6(Version.create("4.6"), "46"),

    NET_FRAMEWORK_4_6_1(Version.create("4.6.1"), "461"),

    NET_FRAMEWORK_4_6_2(Version.create("4.6.2"), "462"),

    NET_FRAMEWORK_4_7(Version.create("4.7"), "47"),

    NET_FRAMEWORK_4_7_1(Version.create("4.7.1"), "471"),

    NET_FRAMEWORK_4_7_2(Version.create("4.7.2"), "472"),

    NET_FRAMEWORK_4_8(Version.create("4.8"), "48");

    public static final String FRAMEWORK = "net";

    private Version m_version;
    /**
     * The version digits without dots, e.g. "403" for 4.0.3; it must be non-empty.
     */
    private String m_suffix;

    private NetFramework(Version version, String suffix)
    {
        assert version != null : "Parameter 'version' of method 'DotNet' must not be null";
        assert suffix != null && suffix.length() > 0 : "Parameter 'suffix' of method 'NetFramework' must not be empty";

        m_version = version;
        m_suffix = suffix;
    }

    @Override
    public String getStandardName()
    {
        // NET_FRAMEWORK_4_7_2 yields "net472"; NET_FRAMEWORK_4_0 yields "net40".
        return FRAMEWORK + m_suffix;
    }

    @Override
    public String getPresentationName()
    {
        return ".NET Framework " + m_version.toString(3);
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
     * Returns the concrete enum type, unlike the NetCore and NetStandard variants, which return
     * ITargetFrameworkId.
     */
    public static NetFramework fromTFM(String tfm)
    {
        assert tfm != null && tfm.length() > 0 : "Parameter 'tfm' of method 'fromTFM' must not be empty";

        for (NetFramework next : NetFramework.values())
        {
            // "NET472" matches NET_FRAMEWORK_4_7_2; "net4.7.2" matches nothing, so null is
            // returned.
            if (next.getStandardName().equalsIgnoreCase(tfm))
            {
                return next;
            }
        }

        return null;
    }
}
