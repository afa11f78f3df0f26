/*
 * Gathers the data read from one Visual Studio C++ project file while it is imported. That data
 * covers its configurations, source files, referenced projects, GUID and tools version. Callers
 * fill it step by step through the add and set methods and then read it through unmodifiable
 * views. The project file is normalized to an absolute path up front. Relative references are
 * resolved against that file's directory, and duplicate configurations and references are dropped.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo.ConfigurationAndPlatform;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CPlusPlusVsProjectImportDto
{
    /**
     * An inner (non-static) class, so each configuration is tied to the enclosing import object;
     * its name joins configuration and platform with a vertical bar.
     */
    public class ProjectConfiguration
    {
        private final String m_name;

        public ProjectConfiguration(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'Configuration' must not be empty";
            m_name = name;
        }

        public String getName()
        {
            return m_name;
        }
    }

    private final TFile m_file;
    private String m_projectName;
    private final Map<ConfigurationAndPlatform, ProjectConfiguration> m_configurationMap = new HashMap<>();
    private final List<String> m_sourceFiles = new ArrayList<>();
    private final List<VisualStudioProjectReference> m_referencedProjects = new ArrayList<>();
    private String m_projectGuid;
    /**
     * Used as the tools version when the project file does not supply one through setToolsVersion.
     */
    private String m_toolsVersion = "4.0"; //$NON-NLS-1$
    /**
     * Not checked for null, unlike the project file.
     */
    private final TFile m_solutionDir;

    public CPlusPlusVsProjectImportDto(TFile file, TFile solutionDir)
    {
        assert file != null : "Parameter 'file' of method 'CPlusPlusVsProjectImportDto' must not be null";
        m_file = file.getNormalizedAbsoluteFile();
        // The initial project name comes from the normalized file name through
        // FileUtility.getFileNameWithoutExtension; setProjectName can replace it later.
        m_projectName = FileUtility.getFileNameWithoutExtension(m_file);
        m_solutionDir = solutionDir;
    }

    public TFile getSolutionDir()
    {
        return m_solutionDir;
    }

    public void addConfigurationAndPlatform(String configuration, String platform)
    {
        assert configuration != null && configuration.length() > 0 : "Parameter 'configuration' of method 'addConfigurationAndPlatform' must not be empty";
        assert platform != null && platform.length() > 0 : "Parameter 'platform' of method 'addConfigurationAndPlatform' must not be empty";
        final ConfigurationAndPlatform config = new ConfigurationAndPlatform(configuration, platform);
        // The first entry for a given configuration and platform pair is kept, so adding ("Debug",
        // "Win32") twice leaves one entry named "Debug|Win32".
        if (!m_configurationMap.containsKey(config))
        {
            m_configurationMap.put(config, new ProjectConfiguration(configuration + '|' + platform));
        }
    }

    public void addSourceFile(String value)
    {
        assert value != null && value.length() > 0 : "Parameter 'value' of method 'addSourceFile' must not be empty";
        // Order is preserved and repeated values are kept, since a list is used here, not a set.
        m_sourceFiles.add(value);
    }

    public Map<ConfigurationAndPlatform, ProjectConfiguration> getConfigurations()
    {
        return Collections.unmodifiableMap(m_configurationMap);
    }

    public TFile getProjectFile()
    {
        return m_file;
    }

    public String getProjectName()
    {
        return m_projectName;
    }

    public void setProjectName(String projectName)
    {
        m_projectName = projectName;
    }

    public void addVisualStudioProjectReference(String path, String projectKey)
    {
        TFile referencedProjectFile = null;
        // A relative path is resolved against the directory of this project file. For example,
        // "../lib/lib.vcxproj" read from /s/app/app.vcxproj becomes /s/lib/lib.vcxproj after
        // normalization.
        if (FileUtility.isRelativePath(path))
        {
            referencedProjectFile = new TFile(getProjectFile().getParentFile(), path).getNormalizedAbsoluteFile();
        }
        else
        {
            referencedProjectFile = new TFile(path).getNormalizedAbsoluteFile();
        }

        VisualStudioProjectReference reference = new VisualStudioProjectReference(referencedProjectFile, projectKey);
        // Duplicates are judged by VisualStudioProjectReference equality, so the same project
        // referenced twice is kept once, in first-seen order.
        if (!m_referencedProjects.contains(reference))
        {
            m_referencedProjects.add(reference);
        }
    }

    public List<VisualStudioProjectReference> getProjectReferences()
    {
        return Collections.unmodifiableList(m_referencedProjects);
    }

    public void setProjectGUID(String GUID)
    {
        assert GUID != null && GUID.length() > 0 : "Parameter 'GUID' of method 'setProjectGUID' must not be empty";
        m_projectGuid = GUID;
    }

    public String getProjectGuid()
    {
        return m_projectGuid;
    }

    public String getToolsVersion()
    {
        return m_toolsVersion;
    }

    public void setToolsVersion(String toolsVersion)
    {
        assert toolsVersion != null && toolsVersion.length() > 0 : "Parameter 'toolsVersion' of method 'setToolsVersion' must not be empty";
        m_toolsVersion = toolsVersion;
    }
}
