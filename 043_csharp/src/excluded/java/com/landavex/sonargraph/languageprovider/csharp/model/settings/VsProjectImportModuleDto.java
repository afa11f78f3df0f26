/*
 * Gathers what is read from one C# project file during an import: source files, assembly and
 * project references, target framework version and profile, build configurations with their
 * preprocessor symbols, default configuration and platform, a shared-items flag and project type
 * guids. Setters and adders fill it step by step, and getters pass the data on, mostly as
 * unmodifiable views. References are deduplicated by equals. Inputs are checked only by
 * assertions, so with assertions off, empty or null values are stored as given.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VsProjectImportModuleDto
{
    private static final Logger LOGGER = LoggerFactory.getLogger(VsProjectImportModuleDto.class);

    private final List<String> m_sourceFiles;
    private final TFile m_projectFile;
    /**
     * Not checked by the constructor, so it may be null.
     */
    private final TFile m_solutionDir;
    private String m_assemblyNameOfmodule;

    private final List<CSharpAssemblyReferenceInfo> m_assemblyReferences;
    private final List<CSharpProjectReferenceInfo> m_projectReferences;

    /**
     * Stays DEFAULT until setTargetFrameworkVersion is called, and falls back to DEFAULT for names
     * that are not supported.
     */
    private DotNetFrameworkMajorMinorVersion m_targetFrameworkVersion = DotNetFrameworkMajorMinorVersion.DEFAULT;

    // map of configuration and preprocessor-symbols-string (one symbol per line) for the given configuration
    private final Map<SolutionFileInfo.ConfigurationAndPlatform, String> m_configurationToPreprocessorTextMap;

    private String m_defaultConfiguration;
    private String m_defaultPlatform;

    private String m_targetFrameworkProfile;

    private boolean m_hasSharedItems;
    private ArrayList<String> m_projectTypeGuids;

    public VsProjectImportModuleDto(TFile csProjectFile, TFile solutionDir)
    {
        // Only the project file is asserted non-null; getModuleName depends on it.
        assert csProjectFile != null : "Parameter 'csProjectFile' of method 'ModuleProfileImport' must not be null";

        m_projectFile = csProjectFile;
        m_assemblyReferences = new ArrayList<>();
        m_projectReferences = new ArrayList<>();
        m_sourceFiles = new ArrayList<>();
        m_configurationToPreprocessorTextMap = new HashMap<>();
        m_solutionDir = solutionDir;
    }

    public TFile getSolutionDir()
    {
        return m_solutionDir;
    }

    public void setAssemblyNameOfModule(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
        this.m_assemblyNameOfmodule = name;
    }

    public Map<String, List<String>> getAssemblyNamesMap()
    {
        // Builds a fresh map from assembly name to its extern aliases. If two references share a
        // name, the later one in the list wins.
        final Map<String, List<String>> assembliesMap = new HashMap<>();
        for (CSharpAssemblyReferenceInfo reference : m_assemblyReferences)
        {
            final CSharpAssemblyReferenceInfo assembly = reference;
            assembliesMap.put(assembly.getName(), assembly.getExternAliases());
        }

        return assembliesMap;
    }

    public void setTargetFrameworkVersion(String version)
    {
        assert version != null && version.length() > 0 : "Parameter 'version' of method 'setTargetFrameworkVersion' must not be empty";

        // A leading 'v' is dropped, so 'v4.5' is looked up as '4.5'.
        if (version.startsWith("v"))
        {
            version = version.substring(1);
        }

        try
        {
            m_targetFrameworkVersion = DotNetFrameworkMajorMinorVersion.fromName(version);
        }
        catch (IllegalArgumentException ex)
        {
            // A name that fromName rejects is logged and replaced by DEFAULT, so a bad version
            // does not stop the import.
            LOGGER.warn("Version '" + version + "' is not supported. Using standard version '" + DotNetFrameworkMajorMinorVersion.DEFAULT.getName()
                    + "' instead.");
            m_targetFrameworkVersion = DotNetFrameworkMajorMinorVersion.DEFAULT;
        }
    }

    public DotNetFrameworkMajorMinorVersion getTargetFrameworkVersion()
    {
        return m_targetFrameworkVersion;
    }

    public List<String> getCSharpFiles()
    {
        // Returns the live list, unlike the other list getters, so callers can change it.
        return this.m_sourceFiles;
    }

    public void addCSharpFile(String file)
    {
        m_sourceFiles.add(file);
    }

    public TFile getFile()
    {
        return m_projectFile;
    }

    public String getAssemblyNameOfModule()
    {
        return m_assemblyNameOfmodule;
    }

    public List<CSharpProjectReferenceInfo> getProjectReferences()
    {
        return Collections.unmodifiableList(m_projectReferences);
    }

    public void addCSharpProjectReference(CSharpProjectReferenceInfo projectRef)
    {
        assert projectRef != null : "Parameter 'projectRef' of method 'addCSharpProjectReference' must not be null";

        // Duplicates are found by equals, so a reference added twice is kept once.
        if (!m_projectReferences.contains(projectRef))
        {
            m_projectReferences.add(projectRef);
        }
    }

    public boolean addCSharpAssemblyReference(CSharpAssemblyReferenceInfo reference)
    {
        assert reference != null : "Parameter 'reference' of method 'addCSharpReference' must not be null";

        // Returns true only when the reference was new. A reference equal to an existing one is
        // ignored and false is returned.
        if (!m_assemblyReferences.contains(reference))
        {
            this.m_assemblyReferences.add(reference);
            return true;
        }
        return false;
    }

    public List<CSharpAssemblyReferenceInfo> getAssemblyReferences()
    {
        return Collections.unmodifiableList(m_assemblyReferences);
    }

    public Map<SolutionFileInfo.ConfigurationAndPlatform, String> getConfigurations()
    {
        return Collections.unmodifiableMap(m_configurationToPreprocessorTextMap);
    }

    public void addConfiguration(SolutionFileInfo.ConfigurationAndPlatform configuration)
    {
        // Registers the configuration with empty symbol text. Calling it after
        // setPreprocessorSymbolsText for the same configuration replaces that text with an empty
        // string.
        m_configurationToPreprocessorTextMap.put(configuration, "");
    }

    public String getModuleName()
    {
        assert m_projectFile != null : "m_projectFile must have been set previously";
        // The module name is the project file's name without its extension.
        return FileUtility.getFileNameWithoutExtension(m_projectFile);
    }

    public void setDefaultConfiguration(String configuration)
    {
        assert configuration != null && configuration.length() > 0 : "Parameter 'configuration' of method 'setDefaultConfiguration' must not be empty";
        this.m_defaultConfiguration = configuration;
    }

    public String getDefaultConfiguration()
    {
        return m_defaultConfiguration;
    }

    public void setDefaultPlatform(String platform)
    {
        assert platform != null && platform.length() > 0 : "Parameter 'platform' of method 'setDefaultPlatform' must not be empty";
        this.m_defaultPlatform = platform;
    }

    public String getDefaultPlatform()
    {
        return m_defaultPlatform;
    }

    public String getPreprocessorSymbolsText(SolutionFileInfo.ConfigurationAndPlatform configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'getPreprocessorSymbolsText' must not be null";
        // Returns null for a configuration that was neither added nor given symbols.
        return m_configurationToPreprocessorTextMap.get(configuration);
    }

    public void setPreprocessorSymbolsText(SolutionFileInfo.ConfigurationAndPlatform configuration, String preprocessorSymbolsText)
    {
        assert configuration != null : "Parameter 'configuration' of method 'setPreprocessorSymbolsText' must not be null";
        assert preprocessorSymbolsText != null : "Parameter 'preprocessorSymbolsText' of method 'setOriginalPreprocessorSymbolsText' must not be null";
        // Empty text leaves any existing entry as it is, so an added configuration keeps its empty
        // string.
        if (preprocessorSymbolsText.length() == 0)
        {
            return;
        }

        // Example: 'DEBUG; TRACE' becomes 'DEBUG' and 'TRACE' on separate lines, and the final
        // trim removes the separator after the last symbol. 'A;;B' gives an empty middle line. A
        // configuration that was never added is added here.
        final StringBuilder resolvedText = new StringBuilder();
        for (String part : preprocessorSymbolsText.split(";"))
        {
            resolvedText.append(part.trim());
            resolvedText.append(StringUtility.LINE_SEPARATOR);
        }
        m_configurationToPreprocessorTextMap.put(configuration, resolvedText.toString().trim());
    }

    public String getTargetFrameworkProfile()
    {
        return m_targetFrameworkProfile;
    }

    public void setTargetFrameworkProfile(String profile)
    {
        m_targetFrameworkProfile = profile;
    }

    public boolean isPortable()
    {
        // A non-null, non-empty target framework profile is what makes this report portable.
        if (m_targetFrameworkProfile != null && m_targetFrameworkProfile.length() > 0)
        {
            return true;
        }
        return false;
    }

    public boolean hasSharedItems()
    {
        return m_hasSharedItems;
    }

    public void setHasSharedItems(boolean hasShared)
    {
        m_hasSharedItems = hasShared;
    }

    public List<String> getProjectTypeGuids()
    {
        // Before setProjectTypeGuids is called, an empty list is returned instead of null.
        if (m_projectTypeGuids == null)
        {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(m_projectTypeGuids);
    }

    public void setProjectTypeGuids(String values)
    {
        assert values != null && values.length() > 0 : "Parameter 'values' of method 'setProjectTypeGuids' must not be empty";
        // Each call replaces the earlier guids; the parts are split on ';' and trimmed.
        m_projectTypeGuids = new ArrayList<>();
        for (String value : values.split(";"))
        {
            m_projectTypeGuids.add(value.trim());
        }
    }
}
