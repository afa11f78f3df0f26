package com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework;

import com.landavex.sonargraph.foundation.utilities.Version;

/**
 * Silverlight target frameworks. The short version string feeds both the names and the parsed
 * version.
 */
public enum Silverlight implements ITargetFrameworkId
{
    /**
     * The Silverlight target framework 4.0
     */
    SL_4("4"),

    /**
     * The Silverlight target framework 5.0
     */
    SL_5("5");

    /**
     * The abbreviation of the framework
     */
    private static final String FRAMEWORK = "sl";

    /**
     * The presentation name of the framework
     */
    private static final String FRAMEWORK_PRESENTATION = "Silverlight";

    /**
     * The version number of this type
     */
    private final Version m_version;

    /**
     * The shortened version string (e.g. 5)
     */
    private String m_versionString;

    private Silverlight(String versionString)
    {
        m_versionString = versionString;
        m_version = Version.create(versionString);
    }

    @Override
    public String getStandardName()
    {
        // E.g. "sl" and "5" give "sl5".
        return FRAMEWORK + m_versionString;
    }

    @Override
    public String getPresentationName()
    {
        // E.g. "Silverlight 5".
        return FRAMEWORK_PRESENTATION + " " + m_versionString;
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
}
