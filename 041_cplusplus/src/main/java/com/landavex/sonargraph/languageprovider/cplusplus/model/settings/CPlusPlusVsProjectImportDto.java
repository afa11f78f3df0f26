/*
 * Collects the data read from a Visual Studio C++ project file for import: the normalized project
 * file and its directory, the project name, GUID and tools version, configuration and platform
 * pairs, header files and project references. Relative header paths resolve against the project
 * directory, and relative reference paths resolve against the project file's parent, which is the
 * same directory. Getters return unmodifiable views of the live collections.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CPlusPlusVsProjectImportDto
{
    private final TFile m_file;
    /**
     * Parent of the normalized project file, used as the base for relative header paths in
     * addHeaderFile.
     */
    private final TFile m_directory;
    /**
     * Starts as the file name without its extension, e.g. "Foo.vcxproj" gives "Foo", until
     * setProjectName replaces it.
     */
    private String m_projectName;
    private String m_projectGuid;

    /**
     * Holds the display name built as configuration plus '|' plus platform.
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

    /**
     * Keyed by configuration and platform pair; whether two pairs count as the same key depends on
     * the equality of SolutionFileInfo.ConfigurationAndPlatform.
     */
    private final Map<SolutionFileInfo.ConfigurationAndPlatform, ProjectConfiguration> m_configurationMap = new HashMap<>();
    private final List<TFile> m_headerFiles = new ArrayList<>();
    private final List<VisualStudioProjectReference> m_referencedProjects = new ArrayList<>();
    /**
     * Defaults to "4.0" until setToolsVersion sets another value.
     */
    private String m_toolsVersion = "4.0";
    /**
     * Not checked in the constructor, so it may be null.
     */
    private final TFile m_solutionDir;

    public CPlusPlusVsProjectImportDto(TFile file, TFile solutionDir)
    {
        assert file != null : "Parameter 'file' of method 'CPlusPlusVsProjectImportDto' must not be null";
        // Normalizing first makes m_directory and every relative path derived from it absolute.
        m_file = file.getNormalizedAbsoluteFile();
        m_directory = m_file.getParentFile();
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

        final SolutionFileInfo.ConfigurationAndPlatform config = new SolutionFileInfo.ConfigurationAndPlatform(configuration, platform);
        // The first add of a pair wins and later adds of the same pair are ignored; e.g. ("Debug",
        // "x64") maps to a configuration named "Debug|x64".
        if (!m_configurationMap.containsKey(config))
        {
            m_configurationMap.put(config, new ProjectConfiguration(configuration + '|' + platform));
        }
    }

    public void addHeaderFile(String value)
    {
        assert value != null && value.length() > 0 : "Parameter 'value' of method 'addSourceFile' must not be empty";
        // The value is resolved against the project directory, so "inc/a.h" in project directory
        // /work/p becomes /work/p/inc/a.h, normalized. Duplicates are not filtered.
        m_headerFiles.add(new TFile(m_directory, value).getNormalizedAbsoluteFile());
    }

    public List<TFile> getHeaderFiles()
    {
        // A read-only view of the live list, so headers added later still show through it.
        return Collections.unmodifiableList(m_headerFiles);
    }

    public Map<SolutionFileInfo.ConfigurationAndPlatform, ProjectConfiguration> getConfigurations()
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

    /**
     * Replaces the name derived from the file name; the argument is not checked.
     */
    public void setProjectName(String projectName)
    {
        m_projectName = projectName;
    }

    public void addVisualStudioProjectReference(String path, String projectKey)
    {
        TFile referencedProjectFile = null;
        // A relative path resolves against the project file's directory, and an absolute path is
        // only normalized.
        if (FileUtility.isRelativePath(path))
        {
            referencedProjectFile = new TFile(getProjectFile().getParentFile(), path).getNormalizedAbsoluteFile();
        }
        else
        {
            referencedProjectFile = new TFile(path).getNormalizedAbsoluteFile();
        }
        final VisualStudioProjectReference reference = new VisualStudioProjectReference(referencedProjectFile, projectKey);
        // Duplicate detection relies on the equality of VisualStudioProjectReference; a repeated
        // reference is skipped, and insertion order is kept.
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
