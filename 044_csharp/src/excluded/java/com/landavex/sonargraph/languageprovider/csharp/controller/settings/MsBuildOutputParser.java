/*
 * Turns the text that an MSBuild run prints for one C# project into a VsProjectImportModuleDto
 * wrapped in an operation result. parseMsBuildOutput reads only the lines between the start and
 * end markers and dispatches each by its prefix. Scalar settings go straight into the dto, while
 * assembly, alias, framework and project-reference lists are collected in position-aligned lists.
 * Once both configuration and platform have been read, assembly references are built first, then
 * NuGet versions are stamped onto them by name, and then project references are added. The
 * name-to-path map filled from Assemblies and Assembly File lines is shared by those later steps.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.core.persistence.system.ModuleImportMessageCause;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.MsBuildVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;
import com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio.CSharpVisualStudioFileProcessor;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance is bound to one project file, so the same parser can be asked to parse several
 * outputs for that project, each getting a fresh dto.
 */
public class MsBuildOutputParser
{
    /**
     * Any assembly reference whose resolved file has exactly this name is dropped in
     * isNuGetMarkerReference instead of being added to the dto.
     */
    private static final String NUGET_MARKER_FILE_NAME = "_._";

    private static final Logger LOGGER = LoggerFactory.getLogger(MsBuildOutputParser.class);

    /**
     * Lines before this marker are ignored, and the END_MARKER line stops reading entirely, so
     * anything after it is never seen; if the end marker comes first, nothing is parsed.
     */
    private static final String START_MARKER = "******* start *******";
    private static final String END_MARKER = "******* end *******";
    /**
     * Each prefix below is matched against a trimmed line with startsWith, and the rest of the
     * line after the prefix is taken as the value, untrimmed beyond the outer line trim.
     */
    private static final String NUGET_PACKAGE_FOLDERS_PREFIX = "NuGetPackageFolders:";
    private static final String CONFIGURATION_PREFIX = "Configuration:";
    private static final String PLATFORM_PREFIX = "Platform:";
    private static final String ASSEMBLY_NAME_PREFIX = "Assembly Name:";
    private static final String TARGET_FRAMEWORK_MONIKER_PREFIX = "TargetFrameworkMoniker:";
    private static final String TARGET_FRAMEWORK_VERSION_PREFIX = "TargetFrameworkVersion:";
    private static final String TARGET_FRAMEWORK_PROFILE_PREFIX = "TargetFrameworkProfile:";
    private static final String TARGET_FRAMEWORK_IDENTIFIER_PREFIX = "TargetFrameworkIdentifier:";
    private static final String PROJECT_ASSETS_FILE_PREFIX = "ProjectAssetsFile:";
    private static final String INTERMEDIATE_OUTPUT_PATH_PREFIX = "IntermediateOutputPath:";
    private static final String PROJECT_TYPE_GUIDS_PREFIX = "ProjectTypeGuids:";
    private static final String COMPILE_FILES_PREFIX = "Compile Files:";
    private static final String DEFINE_CONSTANTS_PREFIX = "DefineConstants:";
    private static final String ASSEMBLIES_PREFIX = "Assemblies:";
    private static final String ASSEMBLY_HINT_PATHS_PREFIX = "Assembly HintPaths:";
    private static final String ASSEMBLY_ALIASES_PREFIX = "Assembly Aliases:";
    private static final String ASSEMBLY_FILE_PREFIX = "Assembly File:";
    private static final String PACKAGE_REFERENCES_PREFIX = "Package References:";
    private static final String REQUIRED_TARGET_FRAMEWORKS_PREFIX = "RequiredTargetFrameworks:";
    private static final String PROJECT_REFERENCE_PREFIX = "Project Reference:";
    private static final String PROJECT_REFERENCE_NAME_PREFIX = "Project Reference Name:";
    private static final String HAS_SHARED_ITEMS_PREFIX = "Has Shared Items:";
    private static final String GET_REFERENCE_ASSEMBLY_PATHS_PREFIX = "GetReferenceAssemblyPaths:";

    /**
     * Used for the result's label, as the dto's project, as the base directory for relative hint
     * and project-reference paths, and as the fallback assembly name.
     */
    private final TFile projectFile;
    private final boolean sdkProject;
    /**
     * Only consulted when a leftover virtual assembly turns out to be a duplicate, to decide
     * whether a warning is recorded.
     */
    private final MsBuildVersion msBuildVersion;

    public MsBuildOutputParser(TFile projectFile, boolean isSdkProject, MsBuildVersion msbuildVersion)
    {
        assert projectFile != null : "Parameter 'projectFile' of method 'MsBuildOutputParser' must not be null";
        assert msbuildVersion != null : "Parameter 'msbuildVersion' of method 'MsBuildOutputParser' must not be null";

        this.projectFile = projectFile;
        this.msBuildVersion = msbuildVersion;
        this.sdkProject = isSdkProject;
    }

    /**
     * The outcome is always set to the dto, even when an error is added, so callers get a partly
     * filled dto alongside any messages; a missing configuration or platform line is the only case
     * that adds an error here.
     */
    public OperationResultWithOutcome<VsProjectImportModuleDto> parseMsBuildOutput(String content)
    {
        final OperationResultWithOutcome<VsProjectImportModuleDto> result = new OperationResultWithOutcome<>(
                "Processing MsBuild output for " + projectFile.getName());
        final VsProjectImportModuleDto dto = new VsProjectImportModuleDto(projectFile, sdkProject);
        result.setOutcome(dto);
        // Stays false until the start marker is seen; the prefix dispatch below runs only when it
        // is true.
        boolean isStarted = false;

        // Both stay null until their lines arrive; they are read again for DefineConstants and
        // checked at the end to decide between success and error.
        String configuration = null;
        String platform = null;

        // These lists are aligned by position: entry i of hint paths, aliases and target
        // frameworks belongs to entry i of assemblies, and entry i of project reference names to
        // entry i of project references.
        List<String> assemblies = new ArrayList<>();
        List<String> assemblyHintPaths = new ArrayList<>();
        List<String> aliases = new ArrayList<>();
        List<String> targetFrameworks = new ArrayList<>();
        List<String> projectReferences = new ArrayList<>();
        List<String> projectReferenceNames = new ArrayList<>();
        List<String> referenceAssemblyPaths = new ArrayList<>();

        /* store assembly names without extensions and the corresponding paths to the files... */
        Map<String, String> assemblyNameToPathMap = new HashMap<>();
        for (String untrimmedLine : StringUtility.multiLineStringToList(content))
        {
            // Trimming lets markers and prefixes match despite leading indentation or trailing
            // whitespace in the build output.
            String line = untrimmedLine.trim();
            if (line.equals(START_MARKER))
            {
                isStarted = true;
            }
            else if (line.equals(END_MARKER))
            {
                break;
            }
            else if (isStarted)
            {
                if (line.startsWith(NUGET_PACKAGE_FOLDERS_PREFIX))
                {
                    // Folder entries are split on semicolons and each one trimmed; a later
                    // NuGetPackageFolders line replaces the earlier list.
                    dto.setNugetPackageFolders(determineNugetPackageFolders(line.substring(NUGET_PACKAGE_FOLDERS_PREFIX.length())));
                }
                else if (line.startsWith(CONFIGURATION_PREFIX))
                {
                    configuration = line.substring(CONFIGURATION_PREFIX.length());
                }
                else if (line.startsWith(PLATFORM_PREFIX))
                {
                    platform = line.substring(PLATFORM_PREFIX.length());
                }
                else if (line.startsWith(ASSEMBLY_NAME_PREFIX))
                {
                    String assemblyName = line.substring(ASSEMBLY_NAME_PREFIX.length());
                    // A reported name equal to the literal h2m is not used; the project file's
                    // name without extension is stored instead, e.g. Foo.csproj gives Foo.
                    if (!assemblyName.equals("h2m"))
                    {
                        dto.setAssemblyNameOfModule(assemblyName);
                    }
                    else
                    {
                        dto.setAssemblyNameOfModule(FileUtility.getFileNameWithoutExtension(projectFile));
                    }
                }
                else if (line.startsWith(TARGET_FRAMEWORK_MONIKER_PREFIX))
                {
                    String targetFramework = line.substring(TARGET_FRAMEWORK_MONIKER_PREFIX.length());
                    // Empty values are ignored so a blank property line never overwrites a value
                    // already set by an earlier line; the same guard applies to the following
                    // framework, assets, output path and GUID properties.
                    if (targetFramework.length() > 0)
                    {
                        dto.setTargetFrameworkMoniker(targetFramework);
                    }
                }
                else if (line.startsWith(TARGET_FRAMEWORK_VERSION_PREFIX))
                {
                    String frameworkVersion = line.substring(TARGET_FRAMEWORK_VERSION_PREFIX.length());
                    if (frameworkVersion.length() > 0)
                    {
                        dto.setTargetFrameworkVersion(frameworkVersion);
                    }
                }
                else if (line.startsWith(TARGET_FRAMEWORK_PROFILE_PREFIX))
                {
                    String profileVersion = line.substring(TARGET_FRAMEWORK_PROFILE_PREFIX.length());
                    if (profileVersion.length() > 0)
                    {
                        dto.setTargetFrameworkProfile(profileVersion);
                    }
                }
                else if (line.startsWith(TARGET_FRAMEWORK_IDENTIFIER_PREFIX))
                {
                    String targetFrameworkIdentifier = line.substring(TARGET_FRAMEWORK_IDENTIFIER_PREFIX.length());
                    if (targetFrameworkIdentifier.length() > 0)
                    {
                        dto.setTargetFrameworkIdentifier(targetFrameworkIdentifier);
                    }
                }
                else if (line.startsWith(PROJECT_ASSETS_FILE_PREFIX))
                {
                    String projectAssetsFilePath = line.substring(PROJECT_ASSETS_FILE_PREFIX.length());
                    if (projectAssetsFilePath.length() > 0)
                    {
                        dto.setProjectAssetsFilePath(projectAssetsFilePath);
                    }
                }
                else if (line.startsWith(INTERMEDIATE_OUTPUT_PATH_PREFIX))
                {
                    String outputPath = line.substring(INTERMEDIATE_OUTPUT_PATH_PREFIX.length());
                    if (outputPath.length() > 0)
                    {
                        dto.setIntermediateOutputPath(outputPath);
                    }
                }
                else if (line.startsWith(PROJECT_TYPE_GUIDS_PREFIX))
                {
                    String projectTypeGuids = line.substring(PROJECT_TYPE_GUIDS_PREFIX.length());
                    if (projectTypeGuids.length() > 0)
                    {
                        dto.setProjectTypeGuids(projectTypeGuids);
                    }
                }
                else if (line.startsWith(COMPILE_FILES_PREFIX))
                {
                    String files = line.substring(COMPILE_FILES_PREFIX.length());
                    // Entries are split on semicolons, trimmed and given forward slashes, so
                    // a\\b.cs is stored as a/b.cs.
                    for (String fileName : StringUtility.splitAndTrim(files, ";"))
                    {
                        String filePath = fileName.trim().replace('\\', '/');
                        // A file whose path ends with this name, compared in lower case, is left
                        // out of the module's C# files.
                        if (filePath.toLowerCase().endsWith("microsoft.net.test.sdk.program.cs"))
                        {
                            continue;
                        }
                        dto.addCSharpFile(filePath);
                    }
                }
                else if (line.startsWith(DEFINE_CONSTANTS_PREFIX))
                {
                    String constants = line.substring(DEFINE_CONSTANTS_PREFIX.length());
                    // Symbols are stored under whatever Configuration and Platform were read
                    // before this line, so those lines must come earlier in the output or null is
                    // used for either part.
                    dto.setPreprocessorSymbolsText(new SolutionFileInfo.ConfigurationAndPlatform(configuration, platform), constants);
                }
                else if (line.startsWith(ASSEMBLIES_PREFIX))
                {
                    String assemblyNames = line.substring(ASSEMBLIES_PREFIX.length());
                    // The -1 limit keeps empty entries, including trailing ones, so "a;;b" yields
                    // three entries and indices stay aligned with the hint path and alias lists;
                    // an empty value yields no entries at all.
                    List<String> rawAssemblyNames = assemblyNames.length() > 0 ? Arrays.asList(assemblyNames.split(";", -1))
                            : Collections.emptyList();
                    for (String nextName : rawAssemblyNames)
                    {
                        String name = reduceNameIfFilePath(nextName);
                        // A changed name means the entry was a file path, e.g. lib/Foo.dll reduces
                        // to Foo, so the map gets key foo with the full path as value and the list
                        // gets the short name; plain names are added unchanged.
                        if (!name.equals(nextName))
                        {
                            assemblyNameToPathMap.put(name.toLowerCase(), nextName);
                            assemblies.add(name);
                        }
                        else
                        {
                            // Assemblies lines accumulate across the output, unlike the hint path,
                            // alias, framework and project-reference lists, where each line
                            // replaces the whole list.
                            assemblies.add(nextName);
                        }
                    }
                }
                else if (line.startsWith(ASSEMBLY_HINT_PATHS_PREFIX))
                {
                    String assemblyHintPathString = line.substring(ASSEMBLY_HINT_PATHS_PREFIX.length());
                    assemblyHintPaths = assemblyHintPathString.length() > 0 ? Arrays.asList(assemblyHintPathString.split(";", -1))
                            : Collections.emptyList();
                }
                else if (line.startsWith(ASSEMBLY_ALIASES_PREFIX))
                {
                    String assemblyAliases = line.substring(ASSEMBLY_ALIASES_PREFIX.length());
                    // Unlike the Assemblies and hint path lines, an empty value here still
                    // produces a one-element list holding an empty string, which
                    // processAssemblyReference skips by its length check.
                    aliases = Arrays.asList(assemblyAliases.split(";", -1));
                }
                else if (line.startsWith(REQUIRED_TARGET_FRAMEWORKS_PREFIX))
                {
                    String assemblyTargetFrameworks = line.substring(REQUIRED_TARGET_FRAMEWORKS_PREFIX.length());
                    targetFrameworks = Arrays.asList(assemblyTargetFrameworks.split(";", -1));
                }
                else if (line.startsWith(PROJECT_REFERENCE_PREFIX))
                {
                    String projectReferencesString = line.substring(PROJECT_REFERENCE_PREFIX.length());
                    projectReferences = Arrays.asList(projectReferencesString.split(";", -1));
                }
                else if (line.startsWith(PROJECT_REFERENCE_NAME_PREFIX))
                {
                    String projectReferenceNamesString = line.substring(PROJECT_REFERENCE_NAME_PREFIX.length());
                    projectReferenceNames = Arrays.asList(projectReferenceNamesString.split(";", -1));
                }
                else if (line.startsWith(HAS_SHARED_ITEMS_PREFIX))
                {
                    String hasSharedItems = line.substring(HAS_SHARED_ITEMS_PREFIX.length());
                    // parseBoolean yields true only for the text true in any letter case; every
                    // other value, including an empty one, sets false.
                    dto.setHasSharedItems(Boolean.parseBoolean(hasSharedItems));
                }
                else if (line.startsWith(ASSEMBLY_FILE_PREFIX))
                {
                    String fileNameAndPath = line.substring(ASSEMBLY_FILE_PREFIX.length());

                    // Expected form is name||path, e.g. Foo || C:/lib/Foo.dll registers foo for
                    // that path; only a line without exactly one separator is logged here.
                    if (!registerAssemblyPath(fileNameAndPath, assemblyNameToPathMap))
                    {
                        LOGGER.warn("line does not contain name and path of assembly: " + line);
                    }
                }
                else if (line.startsWith(PACKAGE_REFERENCES_PREFIX))
                {
                    String packageReferencesString = line.substring(PACKAGE_REFERENCES_PREFIX.length());
                    if (packageReferencesString.length() > 0)
                    {
                        // Without a limit, trailing empty entries from a final semicolon are
                        // dropped by split.
                        List<String> packageReferences = Arrays.asList(packageReferencesString.split(";"));
                        dto.setNuGetPackageReferences(packageReferences);
                        LOGGER.debug("Determined {} package references.", packageReferences.size());
                    }
                }
                else if (line.startsWith(GET_REFERENCE_ASSEMBLY_PATHS_PREFIX))
                {
                    String assemblyPaths = line.substring(GET_REFERENCE_ASSEMBLY_PATHS_PREFIX.length());
                    if (assemblyPaths.length() > 0)
                    {
                        // A later line replaces the whole list, and only entries ending in a slash
                        // or backslash are kept, each with that final separator removed, e.g.
                        // C:\ref\v4.8\ becomes C:\ref\v4.8.
                        referenceAssemblyPaths = new ArrayList<>();
                        for (String nextPath : Arrays.asList(assemblyPaths.split(";")))
                        {
                            if (nextPath.endsWith("/") || nextPath.endsWith("\\"))
                            {
                                referenceAssemblyPaths.add(nextPath.substring(0, nextPath.length() - 1));
                            }
                        }
                    }
                }
            }
        }

        // Configuration and platform are both required, since the dto's default configuration and
        // the key for added configurations need both parts.
        if (configuration != null && platform != null)
        {
            dto.setDefaultConfiguration(configuration);
            dto.setDefaultPlatform(platform);

            final SolutionFileInfo.ConfigurationAndPlatform configAndPlatform = new SolutionFileInfo.ConfigurationAndPlatform(configuration,
                    platform);
            // Adding only when the key is absent keeps the configuration already stored under that
            // key, including preprocessor symbols set from a DefineConstants line.
            if (!dto.getConfigurations().containsKey(configAndPlatform))
            {
                dto.addConfiguration(configAndPlatform);
            }

            // processAssemblyReferences must run first. It adds the references that
            // processAssemblyVersions looks up by name, and it leaves assemblyNameToPathMap whole.
            processAssemblyReferences(dto, assemblies, assemblyHintPaths, aliases, assemblyNameToPathMap, targetFrameworks, result);
            processAssemblyVersions(dto, assemblyNameToPathMap);
            // Project references use none of the assembly data, so this step is independent of the
            // two before it.
            processProjectReferences(dto, projectReferences, projectReferenceNames, result);

            // An empty list leaves any existing reference assembly paths on the dto untouched.
            if (referenceAssemblyPaths.size() > 0)
            {
                dto.setReferenceAssemblyPaths(referenceAssemblyPaths);
            }
        }
        else
        {
            result.addError(ModuleImportMessageCause.CONFIGURATION_PLATFORM_NOT_FOUND,
                    "Output produced by MSBuild does not match the expected format.");
        }
        return result;
    }

    /**
     * Each semicolon-separated entry becomes one trimmed folder string, in output order;
     * duplicates are kept.
     */
    private List<String> determineNugetPackageFolders(String nugetPackageReferences)
    {
        assert nugetPackageReferences != null : "Parameter 'nugetPackageReferences' of method 'determineNugetPackageFolders' must not be null";

        List<String> nugetFolders = new ArrayList<>();
        for (final String next : nugetPackageReferences.split(";"))
        {
            nugetFolders.add(next.trim());
        }
        return nugetFolders;
    }

    /**
     * Returns false only when the text does not split into exactly two parts on ||; a pair with a
     * blank name or path returns true but adds nothing to the map, and a repeated name overwrites
     * the earlier path.
     */
    private boolean registerAssemblyPath(String fileNameAndPath, Map<String, String> assemblyNameToPathMap)
    {
        // The -1 limit keeps empty trailing parts, so "Foo||" counts as two parts and is accepted
        // without being stored.
        final String[] parts = fileNameAndPath.split("\\|\\|", -1);
        if (parts.length == 2)
        {
            final String assemblyName = parts[0].trim();
            final String assemblyPath = parts[1].trim();
            if (assemblyName.length() > 0 && assemblyPath.length() > 0)
            {
                assemblyNameToPathMap.put(assemblyName.toLowerCase(), assemblyPath);
                LOGGER.debug("Determined assembly path -> " + assemblyPath);
            }
            //return true even though the name or path is empty
            return true;
        }
        return false;
    }

    /**
     * Runs after processAssemblyReferences so that the references it looks up by name are already
     * in the dto; entries whose path lacks the NuGet identifier are left without a version.
     */
    private void processAssemblyVersions(VsProjectImportModuleDto dto, Map<String, String> assemblyNameToPathMap)
    {
        assert dto != null : "Parameter 'dto' of method 'processAssemblyVersions' must not be null";
        assert assemblyNameToPathMap != null : "Parameter 'assemblyNameToPathMap' of method 'processAssemblyVersions' must not be null";

        for (Map.Entry<String, String> next : assemblyNameToPathMap.entrySet())
        {
            final String assemblyName = next.getKey();
            // Paths are converted to universal form first so the identifier and version extraction
            // see one separator style.
            final String path = FileUtility.convertPathToUniversalForm(next.getValue());
            final Optional<CSharpAssemblyReferenceInfo> ref = dto.getAssemblyInfoForName(assemblyName);
            if (ref.isPresent())
            {
                final CSharpAssemblyReferenceInfo assemblyInfo = ref.get();
                if (path.contains(CSharpAssemblyReferenceInfo.NUGET_IDENTIFIER))
                {
                    // When no version can be taken from the path, the reference keeps whatever
                    // version came from its strong name in the Assemblies entry.
                    final String version = CSharpAssemblyReferenceInfo.extractVersionFromFilePath(path);
                    if (version != null)
                    {
                        assemblyInfo.setVersion(version);
                        // Marking the version as specific records that it comes from the resolved
                        // package file rather than only from the reference text.
                        assemblyInfo.setSpecificVersion(true);
                    }
                }
            }
            else
            {
                // Reached for map entries that never became a reference, e.g. an entry dropped as
                // a NuGet marker or skipped for lacking a name and hint path.
                LOGGER.error("Failed to set version info for assembly reference '{}' of module '{}'", assemblyName, dto.getModuleName());
            }
        }
    }

    /**
     * Each Assemblies entry is handled by its index into the parallel lists. Every entry left in
     * the copy is then added as a virtual reference located by the build executor.
     */
    private void processAssemblyReferences(VsProjectImportModuleDto dto, List<String> assemblies, List<String> assemblyHintPaths, List<String> aliases,
            Map<String, String> assemblyNameToPathMap, List<String> targetFrameworks, OperationResult result)
    {
        // The loop below works on a copy, whose getAssemblyFile calls remove matched keys;
        // assemblyNameToPathMap keeps every entry.
        final Map<String, String> additionalAssembliesMap = new HashMap<>(assemblyNameToPathMap);
        for (int i = 0; i < assemblies.size(); i++)
        {
            processAssemblyReference(i, dto, assemblies, assemblyHintPaths, aliases, additionalAssembliesMap, targetFrameworks, result);
        }

        //whatever is stored in the map now should be added to the dto as it was not referenced by paths
        for (Map.Entry<String, String> next : additionalAssembliesMap.entrySet())
        {
            // The assembly name comes from the file path, not from the map key, so a key foo with
            // path lib/Foo.dll yields the reference name Foo.
            final TFile file = new TFile(next.getValue());
            final String assemblyName = FileUtility.getFileNameWithoutExtension(file);
            final CSharpAssemblyReferenceInfo info = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, assemblyName, null);
            // Virtual and located-by-build-executor flags mark these as references found only in
            // the build output, not listed in the Assemblies entries.
            info.setVirtual(true);
            info.setLocatedByBuildExecutor(true);
            info.setFileDeterminedByBuildExecutor(file);

            // addCSharpAssemblyReference returns false when the dto already holds an equivalent
            // reference, which happens when an Assemblies entry of the same name already added one
            // without consuming this map entry.
            if (dto.addCSharpAssemblyReference(info))
            {
                LOGGER.info("Added additional (virtual) assembly: " + info.getName());
            }
            else if (msBuildVersion == MsBuildVersion.MSBUIDL_PRE_15)
            {
                //duplicates are only reported for MSBuild versions before 15
                result.addWarning(CSharpCauses.DUPLICATE_ASSEMBLY, "Duplicate reference to assembly '" + info.getName() + "' is ignored");
            }
        }
    }

    /**
     * Builds one CSharpAssemblyReferenceInfo for entry i, fills it from the strong-name text, the
     * build-executor map and the entry's hint path, alias and framework at the same index, then
     * adds it unless it is a NuGet marker.
     */
    private void processAssemblyReference(int i, VsProjectImportModuleDto dto, List<String> assemblies, List<String> assemblyHintPaths,
            List<String> aliases, Map<String, String> additionalAssembliesMap, List<String> targetFrameworks, OperationResult result)
    {
        final String assemblyName = assemblies.get(i);
        // Blank entries come from empty slots in the semicolon list and produce no reference.
        if (assemblyName.trim().length() == 0)
        {
            return;
        }

        CSharpAssemblyReferenceInfo info = null;
        boolean isEmptyName = false;
        if (assemblyName.contains(","))
        {
            final String[] parts = assemblyName.split(",", -1);
            final String name = parts[0].trim();
            // With no name before the first comma the entry can only be identified through its
            // hint path, whose file name then becomes the reference name.
            if (name.isEmpty())
            {
                isEmptyName = true;
                final TFile assemblyFileFromHintPath = getAssemblyHintPathFile(assemblyHintPaths, i);
                if (assemblyFileFromHintPath == null)
                {
                    result.addWarning(CSharpCauses.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_PROBLEM,
                            "Assembly '" + assemblyName + "' does not have a valid name nor a hintPath that can be resolved.");
                    return;
                }
                // For a hint path of ../lib/Bar.dll the reference is named Bar; the hint path is
                // set here, which is why isEmptyName skips setting it again below.
                final String assemblyNameFromPath = FileUtility.getFileNameWithoutExtension(assemblyFileFromHintPath);
                info = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, assemblyNameFromPath, null);
                info.setHintPath(assemblyFileFromHintPath);
            }
            else
            {
                info = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, name, null);
                // Looking up the file by name consumes the map entry, so that file is not also
                // added as a virtual assembly later.
                final TFile assemblyFile = getAssemblyFile(name, additionalAssembliesMap);
                info.setLocatedByBuildExecutor(assemblyFile != null);
                if (assemblyFile != null)
                {
                    info.setFileDeterminedByBuildExecutor(assemblyFile);
                }
            }

            // The attributes are read back under lower-case keys; any attribute not present leaves
            // the matching field on the info unset.
            final Map<String, String> assemblyAttributes = CSharpVisualStudioFileProcessor.convertAssemblyAttributesToMap(parts);
            String version = assemblyAttributes.get("version");
            if (version != null)
            {
                info.setVersion(version);
            }
            String culture = assemblyAttributes.get("culture");
            if (culture != null)
            {
                info.setCulture(culture);
            }
            String publicKey = assemblyAttributes.get("publickeytoken");
            if (publicKey != null)
            {
                info.setPublicKey(publicKey);
            }
            String architecture = assemblyAttributes.get("processorarchitecture");
            if (architecture != null)
            {
                info.setProcessorArchitecture(architecture);
            }
        }
        else
        {
            // Names collected from path entries were already reduced when read, so this lookup key
            // equals the lower-cased key put into the map at that time.
            final String shortName = reduceNameIfFilePath(assemblyName);
            info = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, shortName, null);
            final TFile assemblyFile = getAssemblyFile(assemblyName, additionalAssembliesMap);
            info.setLocatedByBuildExecutor(assemblyFile != null);
            if (assemblyFile != null)
            {
                info.setFileDeterminedByBuildExecutor(assemblyFile);
            }
        }

        // Strong-name entries with a real name and plain entries both take the hint path at index
        // i when one is present.
        if (!isEmptyName)
        {
            final TFile assemblyHintPath = getAssemblyHintPathFile(assemblyHintPaths, i);
            if (assemblyHintPath != null)
            {
                info.setHintPath(assemblyHintPath);
            }
        }

        // Aliases at index i are a comma-separated list, e.g. "global, Old" gives two trimmed
        // aliases; a missing or empty slot leaves the aliases unset.
        if (aliases.size() > 0)
        {
            if (aliases.size() > i)
            {
                final String assemblyAliases = aliases.get(i);
                if (assemblyAliases != null && assemblyAliases.length() > 0)
                {
                    final List<String> currentAliases = StringUtility.splitAndTrim(assemblyAliases, ",");
                    info.setExternAliases(currentAliases);
                }
            }
        }

        // The target framework at index i is copied unchanged, even when it is an empty string
        // from an empty slot.
        if (targetFrameworks.size() > 0)
        {
            if (targetFrameworks.size() > i)
            {
                final String targetFramework = targetFrameworks.get(i);
                if (targetFramework != null)
                {
                    info.setRequiredTargetFramework(targetFramework);
                }
            }
        }

        // Marker references are only logged; duplicates are also only logged here, unlike leftover
        // virtual assemblies, which may produce a warning.
        if (isNuGetMarkerReference(info))
        {
            LOGGER.info("Exclude nuget marker assembly reference {}", info);
        }
        else if (!dto.addCSharpAssemblyReference(info))
        {
            LOGGER.info("Duplicate reference to assembly '" + info.getName() + "' is ignored");
        }
    }

    /**
     * A reference counts as a marker when its name is a single underscore or its file is named
     * with the marker constant; a reference without a file and with any other name is kept.
     */
    private boolean isNuGetMarkerReference(CSharpAssemblyReferenceInfo info)
    {
        assert info != null : "Parameter 'info' of method 'isNuGetMarkerReference' must not be null";

        if (info.getName().equals("_"))
        {
            return true;
        }
        else if (info.getFile() != null)
        {
            return info.getFile().getName().equals(NUGET_MARKER_FILE_NAME);
        }
        return false;
    }

    /**
     * Returns null when the list is empty, shorter than position, or holds an empty value at
     * position; otherwise relative paths are resolved against the project's directory and
     * normalized, while absolute paths are used as given.
     */
    private TFile getAssemblyHintPathFile(List<String> assemblyHintPaths, int position)
    {
        TFile hintPathFile = null;
        if (assemblyHintPaths.size() > 0)
        {
            if (assemblyHintPaths.size() > position)
            {
                String hintPath = assemblyHintPaths.get(position);
                if (hintPath != null && hintPath.length() > 0)
                {
                    /*
                     Normalize the path separators first.
                     */
                    hintPath = FileUtility.convertPathToUniversalForm(hintPath);
                    if (FileUtility.isRelativePath(hintPath))
                    {
                        // Normalizing removes segments such as .. so that, for a project in
                        // C:/src/App, ../lib/X.dll resolves to C:/src/lib/X.dll.
                        hintPathFile = new TFile(projectFile.getParentFile(), hintPath).getNormalizedAbsoluteFile();
                    }
                    else
                    {
                        hintPathFile = new TFile(hintPath);
                    }
                }
            }
        }
        return hintPathFile;
    }

    /**
     * Only names whose extension is an assembly extension are treated as paths, so Foo.Bar stays
     * unchanged while dir/Foo.Bar.dll becomes Foo.Bar.
     */
    private String reduceNameIfFilePath(String assemblyName)
    {
        assert assemblyName != null && assemblyName.length() > 0 : "Parameter 'assemblyName' of method 'reduceNameIfFilePath' must not be empty";

        if (FileUtility.hasExtension(CSharpFileType.ASSEMBLY, FileUtility.getExtension(assemblyName)))
        {
            final TFile tempFile = new TFile(assemblyName);
            return FileUtility.getFileNameWithoutExtension(tempFile);
        }

        return assemblyName;
    }

    /**
     * Lookup is by lower-cased name, matching how keys are stored; a hit removes the entry so each
     * reported file is claimed by at most one reference, and whatever remains is added as a
     * virtual assembly by the caller.
     */
    private TFile getAssemblyFile(String assemblyName, Map<String, String> additionalAssembliesMap)
    {
        assert assemblyName != null && assemblyName.trim().length() > 0 : "Parameter 'assemblyName' of method 'getAssemblyFile' must not be empty";
        assert additionalAssembliesMap != null : "Parameter 'additionalAssembliesMap' of method 'getAssemblyFile' must not be null";

        TFile hintPathFile = null;
        final String key = assemblyName.toLowerCase();
        final String path = additionalAssembliesMap.get(key);
        if (path != null)
        {
            hintPathFile = new TFile(path);
            additionalAssembliesMap.remove(key);
        }
        return hintPathFile;
    }

    /**
     * Each non-empty path at index i becomes one project reference, named from the name list at
     * the same index or, failing that, from the referenced file's base name.
     */
    private void processProjectReferences(VsProjectImportModuleDto dto, List<String> projectReferences, List<String> projectReferenceNames,
            OperationResult result)
    {
        assert projectReferences != null : "Parameter 'projectReferences' of method 'processProjectReferences' must not be null";
        assert projectReferenceNames != null : "Parameter 'projectReferenceNames' of method 'processProjectReferences' must not be null";

        for (int i = 0; i < projectReferences.size(); i++)
        {
            String path = projectReferences.get(i);
            if (path == null || path.length() == 0)
            {
                continue;
            }
            else if (path.startsWith("*Undefined*"))
            {
                result.addError(CSharpCauses.UNABLE_TO_RESOLVE_REFERENCED_PROJECT, "Unresolved project reference: " + path);
            }
            else
            {
                path = FileUtility.convertPathToUniversalForm(path);
                TFile referenceFile = null;
                if (FileUtility.isRelativePath(path))
                {
                    // Relative paths are resolved against the project's directory but, unlike hint
                    // paths, are not normalized here.
                    referenceFile = new TFile(projectFile.getParentFile(), path);
                }
                else
                {
                    referenceFile = new TFile(path);
                }
                String name = projectReferenceNames.get(i);
                if (name == null || name.isEmpty())
                {
                    // A reference to ../Lib/Lib.csproj without a reported name is thus named Lib.
                    name = FileUtility.getFileNameWithoutExtension(referenceFile);
                }
                dto.addCSharpProjectReference(new CSharpProjectReferenceInfo(name, referenceFile));
            }
        }
    }
}
