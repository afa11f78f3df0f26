package com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework;

import com.landavex.sonargraph.foundation.utilities.Version;

/**
 * Universal Windows Platform target framework. Names use the version string with its dot.
 */
public enum UniversalWindowsPlatform implements ITargetFrameworkId
{
    /**
     * The Universal Windows Platform 10.0
     */
    UAP_10_0("10.0");

    /**
     * The abbreviation of the framework
     */
    private static final String FRAMEWORK = "uap";

    /**
     * The presentation name of the framework
     */
    private static final String FRAMEWORK_PRESENTATION = "Universal Windows Platform";

    /**
     * The version number of this type
     */
    private final Version m_version;

    /**
     * The shortened version string (e.g. 10.0)
     */
    private String m_versionString;

    private UniversalWindowsPlatform(String versionString)
    {
        m_versionString = versionString;
        m_version = Version.create(versionString);
    }

    @Override
    public String getStandardName()
    {
        // E.g. "uap" and "10.0" give "uap10.0".
        return FRAMEWORK + m_versionString;
    }

    @Override
    public String getPresentationName()
    {
        // E.g. "Universal Windows Platform 10.0".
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
