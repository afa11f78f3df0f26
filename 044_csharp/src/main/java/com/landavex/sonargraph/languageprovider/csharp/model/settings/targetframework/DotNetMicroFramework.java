package com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework;

import com.landavex.sonargraph.foundation.utilities.Version;

public enum DotNetMicroFramework implements ITargetFrameworkId
{
    NETMF("netmf", ".NET Micro Framework");

    /**
     * getVersion returns this same instance on every call.
     */
    private final Version m_version = Version.create("0.0.0.0");

    /**
     * The standard name (e.g. netmf)
     */
    private String m_name;

    /**
     * The formatted name for nice user presentation (e.g. .NET Micro Framework)
     */
    private String m_presentationName;

    private DotNetMicroFramework(String standardName, String presentationName)
    {
        m_name = standardName;
        m_presentationName = presentationName;
    }

    @Override
    public String getStandardName()
    {
        return m_name;
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String getFramework()
    {
        // Returns a literal rather than m_name; for NETMF both are "netmf".
        return "netmf";
    }

    @Override
    public Version getVersion()
    {
        return m_version;
    }
}
