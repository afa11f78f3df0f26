/*
 * Holds the basic settings of one Visual Studio project and derives three answers from them:
 * whether it is an SDK project, whether its file is of the VS 2017 type, and whether enough
 * information is present. Every field is set through a plain setter, and the derived checks read
 * those fields directly. isAllRequiredBasicInfoPresent depends on the project file type being set
 * first, because that type decides which fields it checks. Only the project type guid list starts
 * non-null; every other field stays null until its setter runs.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectType;
import com.landavex.sonargraph.core.model.system.settings.VisualStudioProjectType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class VsProjectBasicConfigurationInfo
{
    private String m_defaultConfiguration;
    private String m_defaultPlatform;
    private String m_toolsVersion;
    private String m_assemblyName;
    /**
     * Starts as an empty list in the constructor, so isSdkProject can stream it without a null
     * check unless a setter replaces it.
     */
    private List<IVisualStudioProjectType> m_projectTypeGuids;
    private String m_sdk;
    /**
     * Stays null until set; for VS 2017 projects isAllRequiredBasicInfoPresent treats null as
     * missing.
     */
    private List<String> m_targetFrameworks;
    private String m_targetFrameworkVersion;
    private String m_minimumVisualStudioVersion;
    /**
     * Null until setProjectFileType runs, and isVs2017Project then answers false.
     */
    private VsProjectFileType m_projectFileType;

    public VsProjectBasicConfigurationInfo()
    {
        m_projectTypeGuids = new ArrayList<>();
    }

    public void setDefaultConfiguration(String configuration)
    {
        m_defaultConfiguration = configuration;
    }

    public String getDefaultConfiguration()
    {
        return m_defaultConfiguration;
    }

    public void setDefaultPlatform(String platform)
    {
        m_defaultPlatform = platform;
    }

    public String getDefaultPlatform()
    {
        return m_defaultPlatform;
    }

    public void setToolsVersion(String toolsVersion)
    {
        m_toolsVersion = toolsVersion;
    }

    public String getToolsVersion()
    {
        return m_toolsVersion;
    }

    public void setProjectTypeGuids(List<IVisualStudioProjectType> projectTypeGuids)
    {
        assert projectTypeGuids != null : "Parameter 'projectTypeGuids' of method 'setProjectTypeGuids' must not be null";

        m_projectTypeGuids = projectTypeGuids;
    }

    public String getAssemblyName()
    {
        return m_assemblyName;
    }

    public void setAssemblyName(String assemblyName)
    {
        m_assemblyName = assemblyName;
    }

    public List<IVisualStudioProjectType> getProjectTypeGuids()
    {
        return m_projectTypeGuids;
    }

    /**
     * A non-null sdk value, even an empty string, is enough on its own. Otherwise the guid list
     * decides, so with no sdk and a list holding STORE_APP_UNIVERSAL the result is true.
     */
    public boolean isSdkProject()
    {
        if (m_sdk != null)
        {
            return true;
        }

        // Without an sdk, only store app project type guids mark an sdk project.
        if (isSdkProject(m_projectTypeGuids))
        {
            return true;
        }
        return false;
    }

    private static boolean isSdkProject(List<IVisualStudioProjectType> projectTypes)
    {
        assert projectTypes != null : "Parameter 'projectTypes' of method 'isSdkProject' must not be null";

        if (projectTypes.isEmpty())
        {
            return false;
        }

        // The set is built on every call.
        Set<VisualStudioProjectType> sdkProjectTypes = EnumSet.of(
                VisualStudioProjectType.STORE_APP_WINDOWS_PHONE_8_1,
                VisualStudioProjectType.STORE_APP_WINDOWS_PHONE_8_1_SILVERLIGHT,
                VisualStudioProjectType.STORE_APP_WINDOWS_8_1,
                VisualStudioProjectType.STORE_APP_UNIVERSAL,
                VisualStudioProjectType.STORE_APP_PORTABLE_UNIVERSAL);

        // The EnumSet only matches constants of VisualStudioProjectType, so guid objects of any
        // other IVisualStudioProjectType implementation never count.
        return projectTypes.stream().anyMatch(type -> sdkProjectTypes.contains(type));
    }

    public String getSdk()
    {
        return m_sdk;
    }

    public void setSdk(String sdk)
    {
        m_sdk = sdk;
    }

    public List<String> getTargetFrameworks()
    {
        return m_targetFrameworks;
    }

    public void setTargetFrameworks(List<String> targetFrameworks)
    {
        m_targetFrameworks = targetFrameworks;
    }

    public void setTargetFrameworkVersion(String version)
    {
        m_targetFrameworkVersion = version;
    }

    public String getTargetFrameworkVersion()
    {
        return m_targetFrameworkVersion;
    }

    /**
     * False also when no file type has been set.
     */
    public boolean isVs2017Project()
    {
        if (m_projectFileType == VsProjectFileType.VS_2017)
        {
            return true;
        }
        return false;
    }

    public void setMinimumVisualStudioVersion(String version)
    {
        m_minimumVisualStudioVersion = version;
    }

    public String getMinimumVisualStudioVersion()
    {
        return m_minimumVisualStudioVersion;
    }

    /**
     * For VS 2017 files only the target framework list matters, and an empty list counts as
     * present. Every other file type needs both a non-null guid list and an assembly name, so a
     * project with guids but no assembly name yields false.
     */
    public boolean isAllRequiredBasicInfoPresent()
    {
        if (isVs2017Project())
        {
            if (getTargetFrameworks() != null)
            {
                return true;
            }
            return false;
        }

        if (getProjectTypeGuids() == null)
        {
            return false;
        }

        if (getAssemblyName() == null)
        {
            return false;
        }

        return true;
    }

    public VsProjectFileType getProjectFileType()
    {
        return m_projectFileType;
    }

    public void setProjectFileType(VsProjectFileType fileType)
    {
        assert fileType != null : "Parameter 'fileType' of method 'setProjectFileType' must not be null";
        m_projectFileType = fileType;
    }
}
