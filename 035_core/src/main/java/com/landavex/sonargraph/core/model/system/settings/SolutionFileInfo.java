/*
 * Collects what was read from a solution file: project references keyed by project key, the
 * solution's configuration entries, and, for each project, a map from solution
 * configuration/platform pairs to that project's own pair. Callers fill it through the add and set
 * methods and then query it. getConfigurationForProject finds a pair only after
 * addConfigurationMapping has recorded one for that key. ConfigurationAndPlatform values serve as
 * map keys and sort keys, so their equality and ordering drive those lookups. toString gives a
 * multi-line dump of the file path, header, version and the three reference lists.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SolutionFileInfo
{
    /**
     * split takes a regular expression, so the bar is escaped; an unescaped '|' would match the
     * empty string and split between every character.
     */
    private static final String CONFIGURATION_PLATFORM_SEPARATOR = "\\|";
    /**
     * Joins configuration and platform in ConfigurationAndPlatform.toString, giving for example
     * Debug|x64.
     */
    public static final char SEPARATOR = '|';
    private final TFile m_file;

    /**
     * A configuration name plus a platform, hashed, compared and ordered on both fields, and used
     * as a key in the per-project configuration maps.
     */
    public static class ConfigurationAndPlatform implements Comparable<ConfigurationAndPlatform>
    {
        private String m_platform;
        private final String m_configuration;
        /**
         * The spaced spelling is stored as the unspaced one, so both spellings end up as equal
         * pairs.
         */
        private final static String SOLUTION_FILE_ANYCPU = "Any CPU";
        private final static String PROJECT_FILE_ANYCPU = "AnyCPU";

        public final static ConfigurationAndPlatform DEBUG_ANYCPU = new ConfigurationAndPlatform("Debug",
                PROJECT_FILE_ANYCPU);

        public final static ConfigurationAndPlatform RELEASE_ANYCPU = new ConfigurationAndPlatform(
                "Release", PROJECT_FILE_ANYCPU);

        public ConfigurationAndPlatform(String configuration, String platform)
        {
            assert configuration != null && configuration.length() > 0 : "Parameter 'configuration' of method 'ConfigurationAndPlatform' must not be empty";
            assert platform != null && platform.length() > 0 : "Parameter 'platform' of method 'ConfigurationAndPlatform' must not be empty";

            m_configuration = configuration;

            // Example: ("Release", "Any CPU") stores platform "AnyCPU", so it equals
            // RELEASE_ANYCPU and has the same hash code.
            if (platform.equals(SOLUTION_FILE_ANYCPU))
            {
                m_platform = PROJECT_FILE_ANYCPU;
            }
            else
            {
                m_platform = platform;
            }
        }

        public String getConfiguration()
        {
            return m_configuration;
        }

        public String getPlatform()
        {
            return m_platform;
        }

        /**
         * Combines both fields the same way equals compares them, so equal pairs hash alike; a
         * null field counts as 0.
         */
        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((m_configuration == null) ? 0 : m_configuration.hashCode());
            result = prime * result + ((m_platform == null) ? 0 : m_platform.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
            ConfigurationAndPlatform other = (ConfigurationAndPlatform) obj;
            if (m_configuration == null)
            {
                if (other.m_configuration != null)
                {
                    return false;
                }
            }
            else if (!m_configuration.equals(other.m_configuration))
            {
                return false;
            }
            if (m_platform == null)
            {
                if (other.m_platform != null)
                {
                    return false;
                }
            }
            else if (!m_platform.equals(other.m_platform))
            {
                return false;
            }
            return true;
        }

        @Override
        public String toString()
        {
            return m_configuration + SEPARATOR + m_platform;
        }

        /**
         * Orders by configuration first, then by platform, both with String.compareTo; a null
         * argument makes this pair the greater one. Example: Debug|x64 sorts before Release|AnyCPU
         * because 'D' < 'R'.
         */
        @Override
        public int compareTo(ConfigurationAndPlatform other)
        {
            if (other == null)
            {
                return 1;
            }

            int compareConfiguration = m_configuration.compareTo(other.m_configuration);
            if (compareConfiguration != 0)
            {
                return compareConfiguration;
            }

            return m_platform.compareTo(other.m_platform);
        }
    }

    /**
     * Insertion-ordered so getProjectReferences lists projects in the order they were added;
     * re-adding a key replaces the value but keeps its first position.
     */
    private final Map<String, IVisualStudioProjectReferenceInfo> m_projectKeyToProjectMap = new LinkedHashMap<>();

    /**
     * Keys are solution configuration names, which getConfigurationPlatformMapping expects in the
     * form configuration|platform.
     */
    private final Map<String, ConfigurationAndPlatform> m_solutionConfigurationNames = new LinkedHashMap<>();

    /**
     * Project key to a map from solution pair to that project's pair; addConfigurationMapping
     * creates each inner map on first use.
     */
    private final Map<String, Map<ConfigurationAndPlatform, ConfigurationAndPlatform>> m_projectKeyToConfigurationMap = new LinkedHashMap<>();

    private final List<IVisualStudioProjectReferenceInfo> m_omittedReferences = new ArrayList<>();
    private final List<IVisualStudioProjectReferenceInfo> m_sharedProjectReferences = new ArrayList<>();

    /**
     * Stays null until setHeaderInfo runs.
     */
    private String m_headerInfo;
    private Version m_visualStudioVersion;

    public SolutionFileInfo(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'SolutionFileInfo' must not be null";
        m_file = file;
    }

    public TFile getFile()
    {
        return m_file;
    }

    public void addConfigurationPlatformMapping(String configurationName, ConfigurationAndPlatform configurationAndPlatform)
    {
        assert configurationName != null && configurationName.length() > 0 : "Parameter 'configurationName' of method 'addConfigurationName' must not be empty";
        assert configurationAndPlatform != null : "Parameter 'configurationAndPlatform' of method 'addConfigurationPlatformMapping' must not be null";
        // A repeated configuration name replaces the earlier pair.
        m_solutionConfigurationNames.put(configurationName, configurationAndPlatform);
    }

    public void addProjectReference(IVisualStudioProjectReferenceInfo projectReference)
    {
        // Keyed by getProjectKey, so a second reference with the same key replaces the first.
        m_projectKeyToProjectMap.put(projectReference.getProjectKey(), projectReference);
    }

    public List<IVisualStudioProjectReferenceInfo> getProjectReferences()
    {
        // Returns a read-only copy, so references added later do not appear in a list already
        // handed out.
        return Collections.unmodifiableList(new ArrayList<>(m_projectKeyToProjectMap.values()));
    }

    public List<ConfigurationAndPlatform> getConfigurations()
    {
        return Collections.unmodifiableList(new ArrayList<>(m_solutionConfigurationNames.values()));
    }

    public void addConfigurationMapping(ConfigurationAndPlatform solutionConfigurationAndPlatform, String projectKey,
            ConfigurationAndPlatform projectConfigurationAndPlatform)
    {
        // If the same solution pair is mapped twice for one project, only the last project pair is
        // kept.
        Map<ConfigurationAndPlatform, ConfigurationAndPlatform> solutionConfigurationToProjectConfigurationMap = m_projectKeyToConfigurationMap
                .get(projectKey);
        if (solutionConfigurationToProjectConfigurationMap == null)
        {
            solutionConfigurationToProjectConfigurationMap = new HashMap<>();
            m_projectKeyToConfigurationMap.put(projectKey, solutionConfigurationToProjectConfigurationMap);
        }

        solutionConfigurationToProjectConfigurationMap.put(solutionConfigurationAndPlatform, projectConfigurationAndPlatform);
    }

    public ConfigurationAndPlatform getConfigurationForProject(String projectKey, ConfigurationAndPlatform solutionConfigurationAndPlatform)
    {
        // Returns null both when the project key has no mappings and when the given solution pair
        // has none for that project.
        Map<ConfigurationAndPlatform, ConfigurationAndPlatform> projectConfigurations = m_projectKeyToConfigurationMap.get(projectKey);
        if (projectConfigurations == null)
        {
            return null;
        }
        return projectConfigurations.get(solutionConfigurationAndPlatform);
    }

    /**
     * Groups the solution configuration names by configuration, collecting the distinct platforms
     * of each in sorted order. Example: names Debug|x64, Debug|AnyCPU and Release|x64 give
     * Debug=[AnyCPU, x64] and Release=[x64]. The result is a new HashMap, so its key order is not
     * defined.
     */
    public Map<String, List<String>> getConfigurationPlatformMapping()
    {
        Map<String, List<String>> configurationPlatformMapping = new HashMap<>();
        for (String solutionConfiguration : m_solutionConfigurationNames.keySet())
        {
            final String[] parts = solutionConfiguration.split(CONFIGURATION_PLATFORM_SEPARATOR);
            // Each name must hold exactly one separator. split drops trailing empty parts, so
            // "Debug|" yields only one part.
            assert parts.length == 2 : "Expect two parts by splitting '" + solutionConfiguration + "' at char '" + SEPARATOR + "'";
            String config = parts[0];
            String platform = parts[1];

            List<String> platforms = configurationPlatformMapping.get(config);
            if (platforms == null)
            {
                platforms = new ArrayList<>();
                configurationPlatformMapping.put(config, platforms);
            }

            // Skips a platform already listed, so each appears once per configuration.
            if (!platforms.contains(platform))
            {
                platforms.add(platform);
            }
        }

        for (List<String> platforms : configurationPlatformMapping.values())
        {
            // Sorting with natural String order puts uppercase before lowercase, e.g. AnyCPU
            // before x64.
            Collections.sort(platforms);
        }

        return configurationPlatformMapping;
    }

    public void addOmittedReference(IVisualStudioProjectReferenceInfo reference)
    {
        assert reference != null : "Parameter 'reference' of method 'addOmittedReference' must not be null";
        m_omittedReferences.add(reference);
    }

    public List<IVisualStudioProjectReferenceInfo> getOmittedReferences()
    {
        // A read-only view over the live list, so it shows references added afterwards, unlike
        // getProjectReferences.
        return Collections.unmodifiableList(m_omittedReferences);
    }

    public void addSharedProjectReference(IVisualStudioProjectReferenceInfo reference)
    {
        assert reference != null : "Parameter 'reference' of method 'addSharedProjectReference' must not be null";
        m_sharedProjectReferences.add(reference);
    }

    public List<IVisualStudioProjectReferenceInfo> getSharedProjectReferences()
    {
        // Like getOmittedReferences, a read-only view that tracks later additions.
        return Collections.unmodifiableList(m_sharedProjectReferences);
    }

    public boolean hasSharedProjectReferences()
    {
        if (m_sharedProjectReferences.size() > 0)
        {
            return true;
        }
        return false;
    }

    public void setHeaderInfo(String headerInfo)
    {
        assert headerInfo != null : "Parameter 'headerInfo' of method 'setHeaderInfo' must not be null";
        m_headerInfo = headerInfo;
    }

    public String getHeaderInfo()
    {
        return m_headerInfo;
    }

    public Version getVisualStudioVersion()
    {
        return m_visualStudioVersion;
    }

    /**
     * Only major and minor of the given version are kept.
     */
    public void setVisualStudioVersion(String version)
    {
        assert version != null && version.length() > 0 : "Parameter 'version' of method 'setVisualStudioVersion' must not be empty";
        Version exactVersion = Version.create(version);
        // Example: "16.4.29519.181" is stored with major 16 and minor 4, and its last two
        // components are set to 0.
        m_visualStudioVersion = Version.create(exactVersion.getMajor(), exactVersion.getMinor(), 0, 0);
    }

    @Override
    public String toString()
    {
        final StringBuilder info = new StringBuilder();
        info.append("Solution file '").append(getFile().getAbsolutePath()).append("'").append(StringUtility.LINE_SEPARATOR);
        // If setHeaderInfo was never called, StringBuilder appends the text null here.
        info.append("Header: ").append(StringUtility.LINE_SEPARATOR).append(getHeaderInfo()).append(StringUtility.LINE_SEPARATOR);
        // The version line is left out until setVisualStudioVersion has run.
        if (m_visualStudioVersion != null)
        {
            info.append("VisualStudioVersion: ").append(m_visualStudioVersion.toString()).append(StringUtility.LINE_SEPARATOR);
        }
        // Each list section comes from getReferenceInfo; an empty list leaves just the heading and
        // a blank line.
        info.append("Project references: ").append(StringUtility.LINE_SEPARATOR).append(getReferenceInfo(getProjectReferences()))
                .append(StringUtility.LINE_SEPARATOR);
        info.append("Shared project references: ").append(StringUtility.LINE_SEPARATOR).append(getReferenceInfo(getSharedProjectReferences()))
                .append(StringUtility.LINE_SEPARATOR);
        info.append("Omitted project references: ").append(StringUtility.LINE_SEPARATOR).append(getReferenceInfo(getOmittedReferences()))
                .append(StringUtility.LINE_SEPARATOR);

        return info.toString();
    }

    /**
     * Writes one line per reference with its name, file path and project type; an empty list gives
     * an empty string.
     */
    private String getReferenceInfo(List<IVisualStudioProjectReferenceInfo> projectReferences)
    {
        assert projectReferences != null : "Parameter 'projectReferences' of method 'getReferenceInfo' must not be null";

        final StringBuilder referenceInfo = new StringBuilder();
        for (IVisualStudioProjectReferenceInfo nextRef : projectReferences)
        {
            referenceInfo.append("Project name: '").append(nextRef.getName()).append("', file: '").append(nextRef.getFile().getPath())
                    .append("', type: '").append(nextRef.getProjectType()).append("'");
            referenceInfo.append(StringUtility.LINE_SEPARATOR);
        }
        return referenceInfo.toString();
    }

    public String getProjectKeyByName(String projectName)
    {
        // Scans in insertion order; the first reference whose name equals projectName wins, and
        // the match is case-sensitive.
        for (IVisualStudioProjectReferenceInfo info : m_projectKeyToProjectMap.values())
        {
            if (info.getName().equals(projectName))
            {
                return info.getProjectKey();
            }
        }

        // No match yields an empty string rather than null.
        return "";
    }
}
