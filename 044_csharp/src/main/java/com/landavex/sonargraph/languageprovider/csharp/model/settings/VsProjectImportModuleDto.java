/*
 * Holds the import data gathered for one C# project file: its source files, assembly and project
 * references, target framework details, build configurations with their preprocessor symbols, and
 * NuGet and output paths. The object is mutable and is filled through setters and add methods,
 * then read through getters. Assembly references are kept unique by name regardless of case, and
 * project references are kept unique by equality. Preprocessor symbol text is stored with one
 * symbol per line, and each configuration is registered with empty text before its symbols are
 * set.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VsProjectImportModuleDto
{
    /**
     * Used only to warn when a target framework version string is not recognized.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(VsProjectImportModuleDto.class);

    private final List<String> m_sourceFiles;
    private final TFile m_projectFile;
    private final TFile m_solutionDir;
    /**
     * Starts as the project file's name passed through FileUtility.removeExtension and stays so
     * unless setAssemblyNameOfModule replaces it.
     */
    private String m_assemblyNameOfModule;
    private final List<CSharpAssemblyReferenceInfo> m_assemblyReferences;
    private final List<CSharpProjectReferenceInfo> m_projectReferences;
    /**
     * Starts at DEFAULT and falls back to DEFAULT when setTargetFrameworkVersion gets a version it
     * cannot parse.
     */
    private DotNetFrameworkMajorMinorVersion m_targetFrameworkVersion = DotNetFrameworkMajorMinorVersion.DEFAULT;
    private String m_targetFrameworkIdentifier;
    private String m_targetFrameworkMoniker;

    /**
     * addConfiguration maps a configuration to an empty string, and the two-argument
     * setPreprocessorSymbolsText later replaces that with normalized symbol text.
     */
    private final Map<SolutionFileInfo.ConfigurationAndPlatform, String> m_configurationToPreprocessorTextMap;
    private String m_defaultConfiguration;
    private String m_defaultPlatform;
    private String m_targetFrameworkProfile;
    private boolean m_hasSharedItems;
    /**
     * Null until setProjectTypeGuids runs; the getter turns null into an empty list.
     */
    private ArrayList<String> m_projectTypeGuids;
    private List<String> m_referenceAssemblyPaths;
    private boolean m_isSdkProject;
    private String m_intermediateOutputPath;
    /**
     * A LinkedHashSet, so duplicate package names are dropped while the order of first appearance
     * is kept.
     */
    private Set<String> m_nuGetPackageReferences;
    private VsProjectFileType m_projectFileType;

    //NOTE: Some 'preprocessor symbols' correspond to 'define constants' in IDE. They mean the same.
    private String m_preprocessorSymbolsText;
    /**
     * Starts as true and changes only through its setter.
     */
    private boolean m_hasSynchronizedSourceFiles = true;
    private String m_projectAssetsFilePath;
    /**
     * Final and filled at most once; setNugetPackageFolders asserts that the list is still empty.
     */
    private final List<String> m_nugetPackageFolders = new ArrayList<>();

    /**
     * solutionDir may be null, as the SDK constructor passes null. All reference, source and
     * configuration collections start empty.
     */
    public VsProjectImportModuleDto(TFile csProjectFile, TFile solutionDir)
    {
        assert csProjectFile != null : "Parameter 'csProjectFile' of method 'ModuleProfileImport' must not be null";

        m_projectFile = csProjectFile;
        m_assemblyReferences = new ArrayList<>();
        m_projectReferences = new ArrayList<>();
        m_sourceFiles = new ArrayList<>();
        m_configurationToPreprocessorTextMap = new HashMap<>();
        m_solutionDir = solutionDir;
        m_assemblyNameOfModule = FileUtility.removeExtension(csProjectFile.getName());
    }

    /**
     * Builds an object without a solution directory and records whether the project is SDK-style.
     */
    public VsProjectImportModuleDto(TFile csProjectFile, boolean isSdkProject)
    {
        this(csProjectFile, null);
        m_isSdkProject = isSdkProject;
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder("Import info for C# project: ");
        result.append(m_projectFile);
        result.append("\nsolution dir: ").append(m_solutionDir);
        result.append("\nassembly name: ").append(m_assemblyNameOfModule);
        result.append("\nassembly references: ");

        // Each assembly reference, and below each project reference, goes on its own indented
        // line.
        m_assemblyReferences.stream().map(ref -> ref.toString()).forEach(ref -> result.append("\n    ").append(ref));

        result.append("\n project references: ");
        m_projectReferences.stream().map(ref -> ref.toString()).forEach(ref -> result.append("\n    ").append(ref));

        return result.toString();
    }

    public TFile getSolutionDir()
    {
        return m_solutionDir;
    }

    public void setAssemblyNameOfModule(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
        m_assemblyNameOfModule = name;
    }

    /**
     * Builds a new map from each assembly reference name to its extern aliases.
     * addCSharpAssemblyReference rejects names that differ only in case, so each reference added
     * there gets its own key. Changing the map does not change this object.
     */
    public Map<String, List<String>> getAssemblyNamesMap()
    {
        Map<String, List<String>> assembliesMap = new HashMap<>();

        for (CSharpAssemblyReferenceInfo reference : m_assemblyReferences)
        {
            CSharpAssemblyReferenceInfo assembly = reference;
            assembliesMap.put(assembly.getName(), assembly.getExternAliases());
        }

        return assembliesMap;
    }

    public void setTargetFrameworkVersion(String version)
    {
        assert version != null && version.length() > 0 : "Parameter 'version' of method 'setTargetFrameworkVersion' must not be empty";

        String value = version;

        // Only one lowercase leading "v" is removed, so "v4.5" becomes "4.5" before the lookup.
        if (value.startsWith("v"))
        {
            value = value.substring(1);
        }

        try
        {
            m_targetFrameworkVersion = DotNetFrameworkMajorMinorVersion.fromName(value);
        }
        catch (IllegalArgumentException ex)
        {
            LOGGER.warn("Version '" + value + "' is not supported. Using standard version '"
                    + DotNetFrameworkMajorMinorVersion.DEFAULT.getName() + "' instead.");
            m_targetFrameworkVersion = DotNetFrameworkMajorMinorVersion.DEFAULT;
        }
    }

    public DotNetFrameworkMajorMinorVersion getTargetFrameworkVersion()
    {
        return m_targetFrameworkVersion;
    }

    /**
     * Returns the live list, unlike the read-only views returned for references.
     */
    public List<String> getCSharpFiles()
    {
        return m_sourceFiles;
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
        return m_assemblyNameOfModule;
    }

    public List<CSharpProjectReferenceInfo> getProjectReferences()
    {
        return Collections.unmodifiableList(m_projectReferences);
    }

    /**
     * Duplicates are found with equals in a linear scan; adding an equal reference a second time
     * does nothing.
     */
    public void addCSharpProjectReference(CSharpProjectReferenceInfo projectRef)
    {
        assert projectRef != null : "Parameter 'projectRef' of method 'addCSharpProjectReference' must not be null";

        if (!m_projectReferences.contains(projectRef))
        {
            m_projectReferences.add(projectRef);
        }
    }

    /**
     * Names are compared without regard to case, and the first reference wins. After adding
     * "System.Xml", adding "system.xml" returns false and leaves the list unchanged. Returns true
     * only when the reference was added.
     */
    public boolean addCSharpAssemblyReference(CSharpAssemblyReferenceInfo reference)
    {
        assert reference != null : "Parameter 'reference' of method 'addCSharpReference' must not be null";

        if (!m_assemblyReferences.stream().anyMatch(ref -> ref.getName().equalsIgnoreCase(reference.getName())))
        {
            m_assemblyReferences.add(reference);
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

    /**
     * Registers the configuration with empty symbol text. Adding a configuration that is already
     * present resets its text to "".
     */
    public void addConfiguration(SolutionFileInfo.ConfigurationAndPlatform configuration)
    {
        m_configurationToPreprocessorTextMap.put(configuration, "");
    }

    /**
     * Based on the project file name, so it does not follow changes made through
     * setAssemblyNameOfModule.
     */
    public String getModuleName()
    {
        assert m_projectFile != null : "m_projectFile must have been set previously";

        return FileUtility.getFileNameWithoutExtension(m_projectFile);
    }

    public void setDefaultConfiguration(String configuration)
    {
        assert configuration != null && configuration.length() > 0 : "Parameter 'configuration' of method 'setDefaultConfiguration' must not be empty";
        m_defaultConfiguration = configuration;
    }

    public String getDefaultConfiguration()
    {
        return m_defaultConfiguration;
    }

    public void setDefaultPlatform(String platform)
    {
        assert platform != null && platform.length() > 0 : "Parameter 'platform' of method 'setDefaultPlatform' must not be empty";
        m_defaultPlatform = platform;
    }

    public String getDefaultPlatform()
    {
        return m_defaultPlatform;
    }

    public String getPreprocessorSymbolsText()
    {
        return m_preprocessorSymbolsText;
    }

    public void setPreprocessorSymbolsText(String preprocessorSymbolsText)
    {
        // Null is rejected only by the assertion; with assertions off, a null argument throws
        // NullPointerException at the length check.
        assert preprocessorSymbolsText != null : "Parameter 'preprocessorSymbolsText' of method 'setOriginalPreprocessorSymbolsText' must not be null";

        // Empty input returns early, so any earlier text is kept, and a field never set stays
        // null.
        if (preprocessorSymbolsText.length() == 0)
        {
            return;
        }

        StringBuilder resolvedText = new StringBuilder();

        // Each semicolon-separated part is trimmed and put on its own line, and the final trim
        // drops the trailing separator. "DEBUG; TRACE;" gives DEBUG and TRACE on two lines,
        // because split drops trailing empty parts. "A;;B" keeps an empty line between A and B.
        for (String part : preprocessorSymbolsText.split(";"))
        {
            resolvedText.append(part.trim());
            resolvedText.append(StringUtility.LINE_SEPARATOR);
        }

        m_preprocessorSymbolsText = resolvedText.toString().trim();
    }

    /**
     * Returns null for a configuration that was never registered, and "" for one registered by
     * addConfiguration whose symbols were never set.
     */
    public String getPreprocessorSymbolsText(SolutionFileInfo.ConfigurationAndPlatform configuration)
    {
        assert configuration != null : "Parameter 'configuration' of method 'getPreprocessorSymbolsText' must not be null";
        return m_configurationToPreprocessorTextMap.get(configuration);
    }

    /**
     * Normalizes the text the same way as the one-argument setter. It stores the entry even for a
     * configuration that addConfiguration never registered.
     */
    public void setPreprocessorSymbolsText(SolutionFileInfo.ConfigurationAndPlatform configuration, String preprocessorSymbolsText)
    {
        assert configuration != null : "Parameter 'configuration' of method 'setPreprocessorSymbolsText' must not be null";
        assert preprocessorSymbolsText != null : "Parameter 'preprocessorSymbolsText' of method 'setPreprocessorSymbolsText' must not be null";

        if (preprocessorSymbolsText.length() == 0)
        {
            return;
        }

        StringBuilder resolvedText = new StringBuilder();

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

    /**
     * Any profile that is not empty counts as portable; a null or empty profile does not.
     */
    public boolean isPortable()
    {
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
        if (m_projectTypeGuids == null)
        {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(m_projectTypeGuids);
    }

    /**
     * Replaces any earlier list. Each semicolon-separated value is trimmed, and empty values in
     * the middle, as in "A;;B", are kept as empty strings.
     */
    public void setProjectTypeGuids(String values)
    {
        assert values != null && values.length() > 0 : "Parameter 'values' of method 'setProjectTypeGuids' must not be empty";
        m_projectTypeGuids = new ArrayList<>();

        for (String value : values.split(";"))
        {
            m_projectTypeGuids.add(value.trim());
        }
    }

    /**
     * Removal uses equals, while addCSharpAssemblyReference matches by name ignoring case, so an
     * object that only shares a name may not be removed.
     */
    public void removeAssembly(CSharpAssemblyReferenceInfo assemblyInfo)
    {
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'removeAssembly' must not be null";
        m_assemblyReferences.remove(assemblyInfo);
    }

    /**
     * Stores the caller's list without copying it, so later changes by the caller show through the
     * read-only getter.
     */
    public void setReferenceAssemblyPaths(List<String> paths)
    {
        assert paths != null : "Parameter 'paths' of method 'setReferenceAssemblyPaths' must not be null";
        m_referenceAssemblyPaths = paths;
    }

    public List<String> getReferenceAssemblyPaths()
    {
        return m_referenceAssemblyPaths == null ? Collections.emptyList() : Collections.unmodifiableList(m_referenceAssemblyPaths);
    }

    public boolean isSdkProject()
    {
        return m_isSdkProject;
    }

    /**
     * Matches names without regard to case and returns the first hit, or an empty Optional when
     * none matches.
     */
    public Optional<CSharpAssemblyReferenceInfo> getAssemblyInfoForName(String assemblyName)
    {
        assert assemblyName != null && assemblyName.length() > 0 : "Parameter 'assemblyName' of method 'getAssemblyInfoForName' must not be empty";

        return m_assemblyReferences.stream().filter(ref -> ref.getName().equalsIgnoreCase(assemblyName)).findFirst();
    }

    public void setIntermediateOutputPath(String outputPath)
    {
        assert outputPath != null && outputPath.length() > 0 : "Parameter 'outputPath' of method 'setOutputPath' must not be empty";
        m_intermediateOutputPath = outputPath;
    }

    public String getIntermediateOutputPath()
    {
        return m_intermediateOutputPath;
    }

    public void setProjectAssetsFilePath(String path)
    {
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'setProjectAssetsJsonPath' must not be empty";
        m_projectAssetsFilePath = path;
    }

    public String getProjectAssetsFilePath()
    {
        return m_projectAssetsFilePath;
    }

    public String getTargetFrameworkIdentifier()
    {
        return m_targetFrameworkIdentifier;
    }

    public void setTargetFrameworkIdentifier(String targetFrameworkIdentifier)
    {
        assert targetFrameworkIdentifier != null && targetFrameworkIdentifier
                .length() > 0 : "Parameter 'targetFrameworkIdentifier' of method 'setTargetFrameworkIdentifier' must not be empty";

        m_targetFrameworkIdentifier = targetFrameworkIdentifier;
    }

    /**
     * Copies the list into an ordered set, so ["A", "B", "A"] is stored as A, B.
     */
    public void setNuGetPackageReferences(List<String> packageReferences)
    {
        assert packageReferences != null : "Parameter 'packageReferences' of method 'setPackageReferences' must not be null";
        m_nuGetPackageReferences = new LinkedHashSet<>(packageReferences);
    }

    public List<String> getNuGetPackageReferences()
    {
        // Returns a new list on each call, so callers may change it without affecting this object.
        return m_nuGetPackageReferences != null ? new ArrayList<>(m_nuGetPackageReferences) : Collections.emptyList();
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

    public void setHasSynchronizedSourceFiles(boolean hasSynchronizedFiles)
    {
        m_hasSynchronizedSourceFiles = hasSynchronizedFiles;
    }

    public boolean hasSynchronizedSourceFiles()
    {
        return m_hasSynchronizedSourceFiles;
    }

    /**
     * The assertion only checks that nothing was added before. Passing an empty list leaves the
     * list empty, so a later call still passes the check.
     */
    public void setNugetPackageFolders(List<String> nugetPackageFolders)
    {
        assert nugetPackageFolders != null : "Parameter 'nugetPackageFolders' of method 'setNugetPackageFolders' must not be null";
        assert m_nugetPackageFolders.isEmpty() : "NugetPackageFolders have already been set!";
        m_nugetPackageFolders.addAll(nugetPackageFolders);
    }

    public List<String> getNugetPackageFolders()
    {
        // Returns the live list backing this object.
        return m_nugetPackageFolders;
    }

    public void setTargetFrameworkMoniker(String targetFrameworkMoniker)
    {
        // Unlike setTargetFrameworkIdentifier, this setter accepts an empty string.
        assert targetFrameworkMoniker != null : "Parameter 'targetFrameworkMoniker' of method 'setTargetFrameworkMoniker' must not be null";
        m_targetFrameworkMoniker = targetFrameworkMoniker;
    }

    public String getTargetFrameworkMoniker()
    {
        return m_targetFrameworkMoniker;
    }
}
