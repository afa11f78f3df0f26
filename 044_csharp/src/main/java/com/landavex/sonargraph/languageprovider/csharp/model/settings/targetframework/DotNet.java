package com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;

/**
 * Constants for .NET frameworks.
 */
public enum DotNet implements ITargetFrameworkId
{
    /**
     * Main variant of .NET 5.0.
     */
    NET_5_0("5.0"),
    /**
     * Windows-specific variant of .NET 5.0.
     */
    NET_5_0_WINDOWS("5.0", "windows"),
    /**
     * Main variant of .NET 6.0.
     */
    NET_6_0("6.0"),
    /**
     * Android-specific variant of .NET 6.0.
     */
    NET_6_0_ANDROID("6.0", "android"),
    /**
     * iOS-specific variant of .NET 6.0.
     */
    NET_6_0_IOS("6.0", "ios", "iOS"),
    /**
     * Mac OS-specific variant of .NET 6.0.
     */
    NET_6_0_MACOS("6.0", "macos", "Mac OS"),
    /**
     * Mac Catalyst-specific variant of .NET 6.0.
     */
    NET_6_0_MACCATALYST("6.0", "maccatalyst", "Mac Catalyst"),
    /**
     * TV OS-specific variant of .NET 6.0.
     */
    NET_6_0_TVOS("6.0", "tvos", "TV OS"),
    /**
     * Windows-specific variant of .NET 6.0.
     */
    NET_6_0_WINDOWS("6.0", "windows");

    /**
     * Prefix shared by every standard name. The version and the optional platform are appended to
     * it, e.g. "net" + "6.0" + "-ios" gives "net6.0-ios".
     */
    public static final String FRAMEWORK = "net";

    private final Version m_version;
    private final String m_versionString;
    private final String m_platform;
    private String m_platformPresentationName;

    /* A platform may have an explicit presentation name. If present, it is used when constructing the presentation
     * name, because it might be different from the capitalized internal name.
     */

    private DotNet(final String version)
    {
        assert version != null : "Parameter 'version' of method 'DotNet' must not be null";

        m_version = Version.create(version);
        m_versionString = version;
        m_platform = null;
        m_platformPresentationName = null;
    }

    private DotNet(final String version, final String platform)
    {
        assert version != null && version.length() > 0 : "Parameter 'version' of method 'DotNet' must not be empty";
        assert platform != null && platform.length() > 0 : "Parameter 'platform' of method 'DotNet' must not be empty";

        m_version = Version.create(version);
        m_versionString = version;
        m_platform = platform;
        m_platformPresentationName = null;
    }

    private DotNet(final String version, final String platform, final String platformPresentationName)
    {
        assert version != null && version.length() > 0 : "Parameter 'version' of method 'DotNet' must not be empty";
        assert platform != null && platform.length() > 0 : "Parameter 'platform' of method 'DotNet' must not be empty";
        assert platformPresentationName != null && platformPresentationName.length() > 0 : "Parameter 'platformPresentationName' of method 'DotNet' must not be empty";

        m_version = Version.create(version);
        m_versionString = version;
        m_platform = platform;
        m_platformPresentationName = platformPresentationName;
    }

    @Override
    public String getStandardName()
    {
        // Builds the TFM form. For example, NET_6_0 gives "net6.0" and NET_6_0_WINDOWS gives
        // "net6.0-windows". fromTFM matches against this string, so changing the format changes
        // which TFMs are recognised.
        final StringBuilder builder = new StringBuilder(FRAMEWORK);
        builder.append(m_versionString);
        if (m_platform != null)
        {
            builder.append("-").append(m_platform);
        }
        return builder.toString();
    }

    @Override
    public String getPresentationName()
    {
        // An explicit platform presentation name takes precedence over the capitalized platform.
        // For example, NET_6_0_MACOS gives ".NET 6.0 Mac OS", while a variant with no platform
        // gives ".NET 6.0".
        final StringBuilder builder = new StringBuilder(".NET ");
        builder.append(m_versionString);
        if (m_platformPresentationName != null)
        {
            builder.append(" ").append(m_platformPresentationName);
        }
        else if (m_platform != null)
        {
            builder.append(" ").append(StringUtility.capitalize(m_platform));
        }
        return builder.toString();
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
     * Gets the enum value from the TFM string (e.g. "net6.0").
     *
     * @param tfm the TFM string.
     * @return <code>null</code> if the parameter <code>tfm</code> does not match any entry.
     */
    public static ITargetFrameworkId fromTFM(final String tfm)
    {
        assert tfm != null : "Parameter 'tfm' of method 'fromTFM' must not be null";
        // Linear, case-insensitive scan over all constants, so "NET6.0-Windows" matches
        // NET_6_0_WINDOWS. Inputs such as "6.0" or "net6" match nothing and yield null.
        for (final DotNet next : DotNet.values())
        {
            if (tfm.equalsIgnoreCase(next.getStandardName()))
            {
                return next;
            }
        }
        return null;
    }
}
