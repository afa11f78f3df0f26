package com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework;

import com.landavex.sonargraph.foundation.utilities.Version;

/**
 * Windows Phone target frameworks. Standard names are given explicitly because they are not always
 * "wp" plus the version, as "wpa81" shows.
 */
public enum WindowsPhone implements ITargetFrameworkId
{
    /**
     * Windows Phone 7.0
     */
    WP_7("wp7", "7"),

    /**
     * Windows Phone 7.5
     */
    WP_75("wp75", "7.5"),

    /**
     * Windows Phone 8.0
     */
    WP_8("wp8", "8"),

    /**
     * Windows Phone 8.1.
     */
    WP_81("wp81", "8.1"),

    /**
     * Windows Phone A 8.1.
     */
    WPA_81("wpa81", "8.1", "Windows Phone A 8.1");

    /**
     * The abbreviation of the framework
     */
    private static final String FRAMEWORK = "wp";

    /**
     * The presentation name of the framework
     */
    private static final String FRAMEWORK_PRESENTATION = "Windows Phone";

    /**
     * The standard name (e.g. wp8)
     */
    private String m_standardName;

    /**
     * The version number of this type
     */
    private final Version m_version;

    /**
     * The shortened version string (e.g. 8.1)
     */
    private String m_versionString;

    /**
     * The formatted name for nice user presentation (e.g. Windows Phone A 8.1)
     */
    private String m_presentationName;

    /**
     * Leaves the presentation name null, so getPresentationName derives it from the version
     * string.
     */
    private WindowsPhone(String standardName, String versionString)
    {
        m_standardName = standardName;
        m_versionString = versionString;
        m_version = Version.create(versionString);
    }

    private WindowsPhone(String standardName, String versionString, String presentationName)
    {
        m_standardName = standardName;
        m_versionString = versionString;
        m_version = Version.create(versionString);
        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        return m_standardName;
    }

    @Override
    public String getPresentationName()
    {
        // Null only for constants built with the two-argument constructor; e.g. WP_75 gives
        // "Windows Phone 7.5".
        if (m_presentationName == null)
        {
            return FRAMEWORK_PRESENTATION + " " + m_versionString;
        }

        return m_presentationName;
    }

    @Override
    public String getFramework()
    {
        // Returns "wp" for every constant, including WPA_81.
        return FRAMEWORK;
    }

    @Override
    public Version getVersion()
    {
        return m_version;
    }
}
