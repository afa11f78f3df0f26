/*
 * Imports C# Visual Studio solutions and project files into the model, either by running the
 * configured build executor (MSBuild, xbuild or dotnet) over each project or by parsing the
 * project XML directly. Solution and solution-filter files go through CSharpSolutionFileReader.
 * Project files imported with user options go through a staged pipeline: it validates the
 * executable, reads the basic project configuration, resolves a ToolsVersion, gathers user MSBuild
 * options, then builds a classic or VS2017 executor and runs it, retrying with the project's
 * default configuration|platform and finally falling back to the XML parser. Each stage's result
 * is recorded in a LastMsBuildExecutionInfoDto that travels alongside the imported module DTO. The
 * class also reads and writes the MSBuild option files at installation, system and module level,
 * and forces reparsing after they change.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.foundation.utilities.Version;
import com.landavex.foundation.utilities.Version.VersionComparator;
import com.landavex.sonargraph.core.controller.system.extension.FinishModelProcessor;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectType;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignatureWithTimestamp;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo.ConfigurationAndPlatform;
import com.landavex.sonargraph.core.model.system.settings.UnsupportedProjectType;
import com.landavex.sonargraph.core.model.system.settings.VisualStudioProjectType;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.system.ModuleImportMessageCause;
import com.landavex.sonargraph.core.persistence.system.settings.SolutionFileFilterParser;
import com.landavex.sonargraph.core.persistence.system.settings.SolutionFileFilterParser.SolutionFilterFile;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.ClassicMsBuildExecutor;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.MsBuildExecutor;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.TargetFrameworkExtractor;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.Vs2017MsBuildExecutor;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.TargetFrameworkUtility;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.BuildExecutorInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpInstallationSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpVisualStudioImportProvider;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.LastMsBuildExecutionInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.LastMsBuildExecutionInfoDto;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.MSBuildConfigurationInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ModifiableMsBuildConfigurationInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VisualStudioDeveloperShellInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VisualStudioToolsVersions;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectBasicConfigurationInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.csharp.persistence.settings.MsBuildOptionsPersistence;
import com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio.CSharpProjectFileConfigurationReader;
import com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio.CSharpProjectFileReader;
import com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio.CSharpProjectFileReaderVs2017;
import com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio.CSharpSolutionFileReader;
import com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio.CSharpVisualStudioFileConfigProcessor.ProcessingType;
import com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio.ICSharpProjectFileReader;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the provider operations on top of the installation passed in. Its three final fields
 * hold no per-import state, so every import builds its own result objects and execution info, and
 * the only shared data are the settings reached through installation.
 */
final class CSharpVisualStudioImportExtension extends CSharpVisualStudioImportProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CSharpVisualStudioImportExtension.class);
    /**
     * Source of the C# installation settings, the build executor choice, the installed
     * ToolsVersions, the optional developer shell info and the software system provider extension.
     */
    private final Installation installation;
    /**
     * Directory holding the installation-level MSBuild options. It is the first of the three
     * option directories read on import, and the one reported as the installation configuration.
     */
    private final TFile csharpUserHome;
    /**
     * Used only after MSBuild options are saved, to propagate a workspace-setup modification
     * through the model.
     */
    private final FinishModelProcessor finishModelProcessor;

    /**
     * All three collaborators are required; the asserts enforce this only when assertions are
     * enabled.
     */
    public CSharpVisualStudioImportExtension(Installation installation, TFile csharpUserHome, FinishModelProcessor finishModelProcessor)
    {
        assert installation != null : "Parameter 'installation' of method 'CSharpVisualStudioImportExtension' must not be null";
        assert csharpUserHome != null : "Parameter 'csharpUserHome' of method 'CSharpVisualStudioImportExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'CSharpVisualStudioImportExtension' must not be null";

        this.installation = installation;
        this.csharpUserHome = csharpUserHome;
        this.finishModelProcessor = finishModelProcessor;
    }

    /**
     * Reads a solution file, or a .slnf solution filter, into a SolutionFileInfo. For a filter,
     * the filter file is parsed first and the reader is built from the parsed filter rather than
     * from the path. A parse failure returns at once with only the parser's messages and no
     * outcome. On the normal path the reader's own result object is returned, so importResult only
     * ever carries filter-parsing failures.
     */
    @Override
    public OperationResultWithOutcome<SolutionFileInfo> importSolutionFile(IWorkerContext context, TFile solutionFile)
    {
        assert context != null : "Parameter 'context' of method 'importSolutionFile' must not be null";
        assert solutionFile != null : "Parameter 'solutionFile' of method 'solutionFile' must not be null";
        // The caller must pass a file the solution file validator accepts; this is checked only
        // with assertions enabled.
        assert getSolutionFileValidator().isValid(null, solutionFile).isSuccess() : "Parameter 'solutionFile' must be valid!";

        final OperationResultWithOutcome<SolutionFileInfo> importResult = new OperationResultWithOutcome<>("Import Solution File");
        SolutionFilterFile filter = null;

        // handle solution filter files (=slnf files)
        if (FileUtility.getExtension(solutionFile).equals(".slnf"))
        {
            // A filter names a subset of the projects of another solution, so it has to be parsed
            // into a SolutionFilterFile before the solution reader can use it.
            final SolutionFileFilterParser parser = new SolutionFileFilterParser();
            final OperationResultWithOutcome<SolutionFilterFile> filterResult = parser.parse(solutionFile);

            if (filterResult.isFailure())
            {
                importResult.addMessagesFrom(filterResult);
                return importResult;
            }

            filter = filterResult.getOutcome();
        }

        final CSharpSolutionFileReader reader;

        // filter is non-null only when a .slnf file parsed successfully; every other file is read
        // directly by path.
        if (filter != null)
        {
            reader = new CSharpSolutionFileReader(filter);
        }
        else
        {
            reader = new CSharpSolutionFileReader(solutionFile);
        }

        // Progress is reported after the read has finished, and the read result is handed back
        // unchanged whether it succeeded or failed.
        final OperationResultWithOutcome<SolutionFileInfo> result = reader.read();
        context.working("Processing solution file", true);
        return result;
    }

    /**
     * Re-runs the build executor for several modules, with option text supplied as strings rather
     * than read from disk. modules and moduleConfigurations are parallel lists: index i pairs a
     * module with its module-level option text, while the installation and system option strings
     * apply to all modules. The returned map keeps the order of modules and holds the execution
     * info of each processed module; the imported module DTOs themselves are not returned.
     */
    @Override
    public Map<CSharpProjectFileBasedModule, LastMsBuildExecutionInfoDto> executeMsBuild(SoftwareSystem softwareSystem,
            String installationConfigurations, String systemConfigurations, List<String> moduleConfigurations,
            List<CSharpProjectFileBasedModule> modules, IWorkerContext workerContext)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'executeMsBuild' must not be null";
        assert installationConfigurations != null : "Parameter 'installationConfigurations' of method 'executeMsBuild' must not be null";
        assert systemConfigurations != null : "Parameter 'systemConfigurations' of method 'executeMsBuild' must not be null";
        assert moduleConfigurations != null && !moduleConfigurations.isEmpty()
                : "Parameter 'moduleConfigurations' of method 'executeMsBuild' must not be empty";
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'executeMsBuild' must not be empty";
        assert modules.size() == moduleConfigurations.size()
                : "Size of modules (" + modules.size() + ") does not match size of configurations (" + moduleConfigurations.size() + ")";
        assert workerContext != null : "Parameter 'workerContext' of method 'executeMsBuild' must not be null";

        // This is checked only with assertions enabled; the loop below sends every module through
        // executeMsBuildWithOptions whatever the executor type is.
        final CSharpBuildExecutorType activeExecutorType = getActiveBuildExecutorInfo(installation).getExecutorType();
        assert CSharpBuildExecutorType.isDynamic(activeExecutorType) : "Wrong executor type: " + activeExecutorType.getPresentationName();

        // Insertion order matches the order of modules, so callers can iterate results in the same
        // order they passed the modules.
        final Map<CSharpProjectFileBasedModule, LastMsBuildExecutionInfoDto> result = new LinkedHashMap<>(modules.size());

        // One progress step per module, matching the single working call in each iteration.
        workerContext.setNumberOfSteps(modules.size());
        final CSharpInstallationSettings installationSettings = installation.getUniqueExistingChild(CSharpInstallationSettings.class);
        final BuildExecutorInfo executorInfo = installationSettings.getUniqueExistingChild(BuildExecutorInfo.class);

        // The loop runs over the configuration list. The assertion above ties that list's size to
        // modules, so get(i) is valid for both lists.
        for (int i = 0; i < moduleConfigurations.size(); i++)
        {
            // Cancellation is checked before each module. For example, with five modules and a
            // cancel during the third run, the check before the fourth returns a map holding the
            // first three.
            if (workerContext.hasBeenCanceled())
            {
                return result;
            }

            final CSharpProjectFileBasedModule next = modules.get(i);
            final String moduleConfiguration = moduleConfigurations.get(i);

            // Imports read options from directories, but here the options come from the three
            // strings passed in, and only the module string changes per iteration.
            final MsBuildOptionsProvider msBuildOptionsProvider = new StringMsBuildOptionsProvider(installationConfigurations,
                systemConfigurations, moduleConfiguration);

            workerContext.working("Executing MSBuild for module '" + next.getName() + "'", true);
            final ModuleSettings settings = next.getUniqueExistingChild(ModuleSettings.class);
            final VsProjectImportModuleProfile profile = settings.getUniqueExistingChild(VsProjectImportModuleProfile.class);
            final CSharpProjectFile projectFile = settings.getUniqueExistingChild(CSharpProjectFile.class);

            // The configuration and platform stored with the module's project file are reused, so
            // the run matches the one the module was imported with.
            final ConfigurationAndPlatform configurationAndPlatform = new ConfigurationAndPlatform(projectFile.getConfiguration(),
                projectFile.getPlatform());
            final OperationResultWithOutcome<Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto>> executionResult = new OperationResultWithOutcome<>(
                "Executing MSBuild for '" + projectFile.getFile().getName() + "'");

            // The profile's Visual Studio version, when non-null, takes precedence over the
            // project's MinimumVisualStudioVersion in determineVisualStudioVersion.
            executeMsBuildWithOptions(projectFile.getFile(), projectFile.getSolutionFile(), configurationAndPlatform,
                projectFile.getSolutionDir(), profile.getVisualStudioVersion(), installationSettings, executorInfo, msBuildOptionsProvider,
                executionResult);

            // executeMsBuildWithOptions sets an outcome with non-null execution info on every
            // return path, including its early failures. These asserts therefore hold even when
            // MSBuild fails.
            assert executionResult.getOutcome() != null : "importResult must not be null";
            assert executionResult.getOutcome().getSecond() != null : "msbuildExecutionInfo must not be null";

            // Only the execution info is kept, so failures reach the caller through its recorded
            // stages rather than through a returned result.
            result.put(next, executionResult.getOutcome().getSecond());
        }

        return result;
    }

    /**
     * Writes every changed MSBuild option file and then marks the affected modules for reparse.
     * Installation and system options affect all modules, so a change to either resets the
     * signature timestamp of every listed module that has one; a module-only change resets just
     * that module. Write errors are collected into the result without stopping later writes, and
     * the model is notified even when a write failed.
     */
    @Override
    public OperationResult saveMsBuildConfiguration(SoftwareSystem softwareSystem,
            ModifiableMsBuildConfigurationInfo modifiedConfigurationInfo, IWorkerContext workerContext)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'saveMsBuildConfiguration' must not be null";
        assert modifiedConfigurationInfo != null : "Parameter 'modifiedConfigurationInfo' of method 'saveMsBuildConfiguration' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'saveMsBuildConfiguration' must not be null";

        assert modifiedConfigurationInfo.isConfigurationModified() : "configuration info does not contain modifications";

        final OperationResult result = new OperationResult("Saving MSBuild configuration files");

        // Set by an installation- or system-level change, and read for every module in the loop
        // below.
        boolean allModulesNeedReparse = false;
        if (modifiedConfigurationInfo.isInstallationConfigurationModified())
        {
            allModulesNeedReparse = true;
            final Pair<TFile, String> fileAndContent = modifiedConfigurationInfo.getInstallationConfigurationInfo();
            // The persistence is rooted at the file's parent directory, and the new content is
            // written to the option file there.
            final MsBuildOptionsPersistence persistence = new MsBuildOptionsPersistence(fileAndContent.getFirst().getParentFile());

            final OperationResult installationResult = persistence.writeOptions(fileAndContent.getSecond());
            result.addMessagesFrom(installationResult);
        }

        if (modifiedConfigurationInfo.isSystemConfigurationModified())
        {
            allModulesNeedReparse = true;
            final Pair<TFile, String> fileAndContent = modifiedConfigurationInfo.getSystemConfigurationInfo();
            final MsBuildOptionsPersistence persistence = new MsBuildOptionsPersistence(fileAndContent.getFirst().getParentFile());

            final OperationResult systemResult = persistence.writeOptions(fileAndContent.getSecond());
            result.addMessagesFrom(systemResult);
        }

        // Only modules present in the configuration info map are visited; modules missing from it
        // are not reset even when allModulesNeedReparse is true.
        for (Entry<CSharpProjectFileBasedModule, Pair<TFile, String>> next : modifiedConfigurationInfo.getModuleConfigurationInfos()
                .entrySet())
        {
            final CSharpProjectFileBasedModule module = next.getKey();
            final boolean moduleConfigurationModified = modifiedConfigurationInfo.isModuleConfigurationModified(module);

            if (moduleConfigurationModified)
            {
                final Pair<TFile, String> fileAndContent = next.getValue();
                final MsBuildOptionsPersistence persistence = new MsBuildOptionsPersistence(fileAndContent.getFirst().getParentFile());

                final OperationResult moduleResult = persistence.writeOptions(fileAndContent.getSecond());
                result.addMessagesFrom(moduleResult);
            }

            if (moduleConfigurationModified || allModulesNeedReparse)
            {
                //Force reparse of selected modules
                final ModuleSettingsSignatureWithTimestamp signature = module.getUniqueExistingChild(ModuleSettings.class)
                        .getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
                if (signature != null)
                {
                    // Modules whose settings have no signature child are skipped, so only modules
                    // carrying a timestamp get this value.
                    signature.setTimestamp(-1L);
                }
            }
        }

        // The system-wide flag is set even when only a single module's options changed.
        softwareSystem.setNeedsReparse(true);
        // Runs with the default worker context and a fresh result, whose messages are not merged
        // into the result returned here.
        finishModelProcessor.process(DefaultWorkerContext.INSTANCE, softwareSystem, EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED),
            new OperationResult("Changed MSBuild configuration"));

        return result;
    }

    /**
     * Collects the current option files at three levels: installation (csharpUserHome), the system
     * directory, and each project-file based C# module's project directory. Each level is read
     * without creating missing files, and the first read failure returns its messages with no
     * outcome. Alongside the option text, each module gets its last recorded MSBuild execution
     * info, or an empty one when none has been stored.
     */
    @Override
    public OperationResultWithOutcome<MSBuildConfigurationInfo> getMSBuildConfigurationInfo(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getMSBuildConfigurationInfo' must not be null";

        final OperationResultWithOutcome<MSBuildConfigurationInfo> result = new OperationResultWithOutcome<>("Determine MSBuild configuration");

        final OperationResultWithOutcome<Pair<TFile, String>> installationResult = readMsBuildConfiguration(csharpUserHome);
        if (installationResult.isFailure())
        {
            result.addMessagesFrom(installationResult);
            return result;
        }

        // The system directory must exist, because readMsBuildConfiguration asserts an existing
        // directory.
        final TFile systemDirectory = softwareSystem.getUniqueExistingChild(Files.class).getSystemDirectory().getFile();
        final OperationResultWithOutcome<Pair<TFile, String>> systemResult = readMsBuildConfiguration(systemDirectory);
        if (systemResult.isFailure())
        {
            result.addMessagesFrom(systemResult);
            return result;
        }

        final List<CSharpProjectFileBasedModule> modules = softwareSystem.getUniqueExistingChild(Workspace.class)
                .getChildren(CSharpProjectFileBasedModule.class);
        // A system without project-file based C# modules is reported as an error, and no
        // configuration info is produced for it.
        if (modules.isEmpty())
        {
            result.addError(CSharpCauses.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_PROBLEM, "No C# modules exist that are processed with MsBuild");
            return result;
        }

        // Sorting by name makes both maps below iterate alphabetically; for example, modules Web,
        // Core and Api are listed as Api, Core, Web.
        modules.sort(Comparator.comparing(Module::getName));
        final Map<CSharpProjectFileBasedModule, Pair<TFile, String>> moduleToConfigurationFileMap = new LinkedHashMap<>();
        final Map<CSharpProjectFileBasedModule, LastMsBuildExecutionInfoDto> moduleToInfoMap = new LinkedHashMap<>();

        for (CSharpProjectFileBasedModule next : modules)
        {
            final ModuleSettings moduleSettings = next.getUniqueExistingChild(ModuleSettings.class);
            final CSharpProjectFile projectFile = moduleSettings.getUniqueExistingChild(CSharpProjectFile.class);

            // Module options live next to the project file, so the project's parent directory is
            // read.
            final OperationResultWithOutcome<Pair<TFile, String>> moduleResult = readMsBuildConfiguration(projectFile.getFile().getParentFile());
            if (moduleResult.isFailure())
            {
                result.addMessagesFrom(moduleResult);
                return result;
            }

            moduleToConfigurationFileMap.put(next, moduleResult.getOutcome());

            // A module that has never been run through MSBuild has no stored info. It is given an
            // empty DTO for its project file, so every module has an entry in both maps.
            final LastMsBuildExecutionInfo executionInfo = projectFile.getUniqueChild(LastMsBuildExecutionInfo.class);
            final LastMsBuildExecutionInfoDto executionInfoDto;
            if (executionInfo == null)
            {
                executionInfoDto = LastMsBuildExecutionInfoDto.createEmptyInfo(projectFile.getFile());
            }
            else
            {
                executionInfoDto = executionInfo.convertToDto();
            }
            moduleToInfoMap.put(next, executionInfoDto);
        }

        final MSBuildConfigurationInfo info = new MSBuildConfigurationInfo(installationResult.getOutcome(), systemResult.getOutcome(),
                moduleToConfigurationFileMap, moduleToInfoMap);
        result.setOutcome(info);

        return result;
    }

    /**
     * Reads the MSBuild option file of one existing directory and returns the file together with
     * its lines joined into one string. The persistence is asked not to create the file, and a
     * read failure is passed back with no outcome.
     */
    private OperationResultWithOutcome<Pair<TFile, String>> readMsBuildConfiguration(TFile directory)
    {
        assert directory != null && directory.exists() && directory.isDirectory() : "Parameter 'directory' of method 'getMsBuildConfiguration' must be an existing directory";

        final OperationResultWithOutcome<Pair<TFile, String>> result = new OperationResultWithOutcome<>(
            "Reading sonargraph-msbuild.properties from directory " + directory.getAbsolutePath());

        final MsBuildOptionsPersistence persistence = new MsBuildOptionsPersistence(directory);
        final OperationResultWithOutcome<List<String>> optionsResult = persistence.getOptions(MsBuildOptionsPersistence.Mode.DO_NOT_CREATE);
        if (optionsResult.isFailure())
        {
            result.addMessagesFrom(optionsResult);
            return result;
        }

        // Lines are joined with a single newline; for example, options /p:A=1 and /p:B=2 become
        // one string with a line break between them.
        final String content = optionsResult.getOutcome().stream().collect(Collectors.joining("\n"));
        result.setOutcome(new Pair<>(persistence.getFile(), content));

        return result;
    }

    /**
     * Imports a project in the context of its solution file; no solution directory is passed on.
     */
    @Override
    public OperationResultWithOutcome<Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto>> importFromFile(TFile file, TFile solutionFile,
            ConfigurationAndPlatform configurationAndPlatform, boolean checkForDuplicateAssemblyNames, Version visualStudioVersion,
            TFile systemDir)
    {
        return importProjectFile(file, solutionFile, configurationAndPlatform, null, checkForDuplicateAssemblyNames, visualStudioVersion,
            systemDir);
    }

    /**
     * Imports a project with a solution directory instead of a solution file; the solution file
     * passed on is null.
     */
    @Override
    public OperationResultWithOutcome<Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto>> importFromFile(TFile file,
            ConfigurationAndPlatform configurationAndPlatform, @Deprecated
            TFile solutionDir, boolean checkForDuplicateAssemblyNames, Version visualStudioVersion, TFile systemDir)
    {
        return importProjectFile(file, null, configurationAndPlatform, solutionDir, checkForDuplicateAssemblyNames, visualStudioVersion,
            systemDir);
    }

    /**
     * Shared body of both solution-aware imports. It chooses the strategy from the configured
     * executor type, then post-processes a successful module DTO. Generated sources from the
     * intermediate output folder are added, the assembly name may be checked against the loaded
     * system, and declared project type GUIDs are validated. Messages from each step are merged
     * into the single result returned.
     */
    private OperationResultWithOutcome<Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto>> importProjectFile(TFile file,
            TFile solutionFile, ConfigurationAndPlatform configurationAndPlatform, @Deprecated
            TFile solutionDir, boolean checkForDuplicateAssemblyNames, Version visualStudioVersion, TFile systemDir)
    {
        assert file != null : "Parameter 'file' of method 'importFromFile' must not be null";
        assert configurationAndPlatform != null : "Parameter 'configurationAndPlatform' of method 'importFromFile' must not be null";

        final CSharpInstallationSettings instSettings = (CSharpInstallationSettings)installation
                .getUniqueChild(CSharpInstallationSettings.class);

        // The executor type read here decides between the MSBuild pipeline and the built-in
        // parser.
        final BuildExecutorInfo executorInfo = instSettings.getUniqueExistingChild(BuildExecutorInfo.class);
        LOGGER.info("Importing C# project file {} using executor type {}...", file.getAbsolutePath(),
            executorInfo.getExecutorType().getPresentationName());

        final OperationResultWithOutcome<Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto>> result = new OperationResultWithOutcome<>(
            "Import project file '" + file.getName() + "'");

        // The three executor types that run an external build tool share the MSBuild pipeline.
        // Options are read from the installation directory, the system directory and the project's
        // own directory.
        switch (executorInfo.getExecutorType())
        {
            case DOTNET:
            case XBUILD:
            case MSBUILD:
                executeMsBuildWithOptions(file, solutionFile, configurationAndPlatform, solutionDir, visualStudioVersion, instSettings,
                    executorInfo, new DirectoryMsBuildOptionsProvider(csharpUserHome, systemDir, file.getParentFile()), result);
                break;
            // The built-in parser records no MSBuild execution info, so the second element of the
            // outcome is null on this path.
            case PROJECT_FILE_PARSER:
                final OperationResultWithOutcome<VsProjectImportModuleDto> parsingResult = executeXmlParser(file);
                result.addMessagesFrom(parsingResult);
                result.setOutcome(new Pair<>(parsingResult.getOutcome(), null));
                break;
            default:
                // With assertions disabled, an unlisted type leaves the result without an outcome,
                // and the post-processing below is then skipped.
                assert false : "Unsupported executor: " + executorInfo.getExecutorType();
        }

        // Post-processing needs a successful result with a DTO. A fallback-parser outcome whose
        // DTO is null skips it as well.
        if (result.isSuccess() && result.getOutcome() != null)
        {
            final Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto> outcome = result.getOutcome();
            final VsProjectImportModuleDto dto = outcome.getFirst();
            if (dto != null)
            {
                // Generated files are added before the checks, so they are part of the DTO
                // whatever the later checks report.
                addGeneratedFiles(dto);

                final ISoftwareSystemProvider provider = installation.getExtension(ISoftwareSystemProvider.class);
                // The duplicate check needs a loaded system. With moduleToExclude null, every
                // existing C# module is compared against the new assembly name, and a clash adds
                // an error to result.
                if (checkForDuplicateAssemblyNames && provider.hasSoftwareSystem())
                {
                    checkForDuplicateAssemblyNames(provider.getSoftwareSystem(), null, dto.getAssemblyNameOfModule(), result);
                }

                // Projects that declare no type GUIDs skip validation entirely, so only a
                // non-empty list with no supported type fails.
                if (!dto.getProjectTypeGuids().isEmpty())
                {
                    final OperationResult validateProjectTypesResult = validateProjectTypes(file, dto);
                    // The validation is also recorded as a stage in the execution info; that info
                    // is null when the XML parser was used.
                    if (outcome.getSecond() != null)
                    {
                        outcome.getSecond().addResultOfStage(MsBuildExecutionStage.VALIDATE_SUPPORTED_PROJECT_GUIDS.getDescription(),
                            validateProjectTypesResult);
                    }
                    result.addMessagesFrom(validateProjectTypesResult);
                    LOGGER.info("Found the following project type GUIDs: " + StringUtility.concat(dto.getProjectTypeGuids(), ", "));
                }
            }
        }

        return result;
    }

    /**
     * Imports a single project file without solution context or user-defined MSBuild options.
     * Unlike the other overloads, it always takes the MSBuild path regardless of executor type and
     * does not post-process the DTO.
     */
    @Override
    public OperationResultWithOutcome<Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto>> importFromFile(TFile projectFile,
            ConfigurationAndPlatform configurationAndPlatform)
    {
        assert projectFile != null : "Parameter 'projectFile' of method 'importFromFile' must not be null";
        assert configurationAndPlatform != null : "Parameter 'configurationAndPlatform' of method 'importFromFile' must not be null";

        final CSharpInstallationSettings instSettings = (CSharpInstallationSettings)installation
                .getUniqueChild(CSharpInstallationSettings.class);

        final BuildExecutorInfo executorInfo = instSettings.getUniqueExistingChild(BuildExecutorInfo.class);

        LOGGER.info("Importing C# project file {} using executor type {}...", projectFile.getAbsolutePath(),
            executorInfo.getExecutorType().getPresentationName());

        final OperationResultWithOutcome<Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto>> result = new OperationResultWithOutcome<>(
            "Import project file '" + projectFile.getName() + "'");

        // The outcome is set only when the executable is missing, the basic configuration or
        // ToolsVersion step fails, or MSBuild succeeds. In the other cases the result carries
        // messages only.
        executeMsBuildForProject(projectFile, configurationAndPlatform, instSettings, executorInfo, result);

        return result;
    }

    /**
     * Runs the MSBuild pipeline for a standalone project: no solution file or directory, no
     * explicit Visual Studio version and an empty option list. It follows the same stages as
     * executeMsBuildWithOptions up to execution, but has no retry with the default
     * configuration|platform and no fallback parser. The success flag of result is copied from the
     * MSBuild run.
     */
    @SuppressWarnings("nls")
    private void executeMsBuildForProject(TFile projectFile, ConfigurationAndPlatform configurationAndPlatform,
            CSharpInstallationSettings instSettings, BuildExecutorInfo executorInfo,
            OperationResultWithOutcome<Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto>> result)

    {
        assert projectFile != null : "Parameter 'projectFile' of method 'executeMsBuild' must not be null";
        assert configurationAndPlatform != null : "Parameter 'configurationAndPlatform' of method 'executeMsBuild' must not be null";
        assert instSettings != null : "Parameter 'instSettings' of method 'executeMsBuild' must not be null";
        assert executorInfo != null : "Parameter 'executorInfo' of method 'executeMsBuild' must not be null";
        assert result != null : "Parameter 'result' of method 'executeMsBuild' must not be null";

        // Every stage below appends its result to this DTO in the order it runs, so the info shows
        // how far the import got.
        final LastMsBuildExecutionInfoDto lastMsBuildExecutionInfo = new LastMsBuildExecutionInfoDto(projectFile);

        final OperationResult validateExecutorResult = new OperationResult("Validating MSBuild executor");
        // A missing executable stops the import before the project file is read; the failed
        // validation is still recorded as the first stage.
        if (executorInfo.getExecutable() == null)
        {
            validateExecutorResult.addError(CSharpCauses.SETTINGS_NOT_INITIALIZED, "Executable of MSBuild/xbuild executor must be set");
            lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.VALIDATING_EXECUTOR_INFO.getDescription(), validateExecutorResult);
            result.addMessagesFrom(validateExecutorResult);
            result.setOutcome(new Pair<>(null, lastMsBuildExecutionInfo));
            return;
        }
        // On success the empty validation result is recorded too, so the info always starts with
        // this stage.
        lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.VALIDATING_EXECUTOR_INFO.getDescription(), validateExecutorResult);

        final OperationResultWithOutcome<VsProjectBasicConfigurationInfo> basicConfigurationInfoResult = determineBasicConfiguration(projectFile,
            lastMsBuildExecutionInfo);

        if (basicConfigurationInfoResult.isFailure())
        {
            result.addMessagesFrom(basicConfigurationInfoResult);
            result.setOutcome(new Pair<>(null, lastMsBuildExecutionInfo));
            return;
        }

        final VsProjectBasicConfigurationInfo basicConfiguration = basicConfigurationInfoResult.getOutcome();
        assert basicConfiguration != null : "BasicConfiguration must not be null. Parsed project file: " + projectFile.getNormalizedAbsolutePath();

        final OperationResult toolsVersionResult = new OperationResult("Determine ToolsVersion information");
        // For projects with an Sdk attribute, determineToolsVersion overwrites the ToolsVersion
        // stored in basicConfiguration before resolving it.
        final String toolsVersionAsString = determineToolsVersion(instSettings, executorInfo.getExecutorType(), projectFile, basicConfiguration,
            toolsVersionResult);
        lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.DETERMINE_TOOLSVERSION.getDescription(), toolsVersionResult);

        // A failed ToolsVersion step returns null. Stopping here keeps that null away from
        // createMsBuildExecutor, which asserts a non-empty value.
        if (toolsVersionResult.isFailure())
        {
            result.addMessagesFrom(toolsVersionResult);
            result.setOutcome(new Pair<>(null, lastMsBuildExecutionInfo));
            return;
        }

        // No explicit version is passed, so the project's MinimumVisualStudioVersion is used when
        // present, and null otherwise.
        final Version visualStudioVersionToUse = determineVisualStudioVersion(null, basicConfiguration);
        final OperationResult determineTargetFrameworkResult = new OperationResult("Determine target framework(s)");

        // Null solution file and directory mean the build has no solution context, and the empty
        // list adds no user options.
        final MsBuildExecutor msBuildExecutor = createMsBuildExecutor(projectFile, null, configurationAndPlatform, null, executorInfo,
            basicConfiguration, toolsVersionAsString, visualStudioVersionToUse, Collections.emptyList(), determineTargetFrameworkResult,
            lastMsBuildExecutionInfo);
        lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.DETERMINE_TARGETFRAMEWORK.getDescription(),
            determineTargetFrameworkResult);

        // A null executor means target framework evaluation failed; its messages go to result, but
        // no outcome is set.
        if (msBuildExecutor == null)
        {
            result.addMessagesFrom(determineTargetFrameworkResult);
            return;
        }

        addVsDevShellInfo(msBuildExecutor);

        final OperationResultWithOutcome<VsProjectImportModuleDto> msBuildResult = msBuildExecutor.execute(configurationAndPlatform,
            toolsVersionAsString, lastMsBuildExecutionInfo, executorInfo.getExecutorType());

        lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.EXECUTE_MSBUILD.getDescription(), msBuildResult);
        result.addMessagesFrom(msBuildResult);
        result.setIsSuccess(msBuildResult.isSuccess());

        // Only on success is the project file type copied onto the DTO and the NuGet output
        // checked. The execution info's success flag reflects the result after those warnings are
        // merged.
        if (msBuildResult.isSuccess())
        {
            final VsProjectImportModuleDto vsProjectImportModuleDto = msBuildResult.getOutcome();

            assert vsProjectImportModuleDto != null : "'VsProjectImportModuleDto' of method 'executeMsBuild' must not be null";
            // The project file type comes from the earlier configuration read and is copied onto
            // the DTO here.
            vsProjectImportModuleDto.setProjectFileType(basicConfiguration.getProjectFileType());

            final OperationResult finishProcessing = processMsBuildOutput(projectFile, vsProjectImportModuleDto);
            lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.PROCESSING_OUTPUT.getDescription(), finishProcessing);

            result.addMessagesFrom(finishProcessing);

            lastMsBuildExecutionInfo.setSuccess(result.isSuccess());
            result.setOutcome(new Pair<>(vsProjectImportModuleDto, lastMsBuildExecutionInfo));
        }
    }

    /**
     * Returns an error result only when none of the declared GUIDs is a known
     * VisualStudioProjectType. The message lists the GUIDs that getUnsupportedProjectTypes picks
     * out.
     */
    private OperationResult validateProjectTypes(TFile file, VsProjectImportModuleDto dto)
    {
        assert file != null : "Parameter 'file' of method 'validateProjectTypes' must not be null";
        assert dto != null : "Parameter 'dto' of method 'validateProjectTypes' must not be null";
        final OperationResult result = new OperationResult("Validating detected project type GUIDs");
        if (!containsAtLeastOneSupportedProjectType(dto.getProjectTypeGuids()))
        {
            final List<UnsupportedProjectType> unsupportedTypes = getUnsupportedProjectTypes(dto.getProjectTypeGuids());
            final String msg = "Project '" + file.getName() + "' contains unsupported project types: "
                    + getUnsupportedProjectTypesMessage(unsupportedTypes);
            result.addError(ModuleImportMessageCause.UNSUPPORTED_PROJECT_TYPE, msg);
        }
        return result;
    }

    /**
     * Formats type ids as a comma-separated list. reduce appends a separator after each id, so the
     * last two characters are cut: ids A and B become "A, B, " and then "A, B". The early return
     * for an empty list keeps substring from getting a negative end index.
     */
    static String getUnsupportedProjectTypesMessage(List<UnsupportedProjectType> unsupportedTypes)
    {
        assert unsupportedTypes != null : "Parameter 'unsupportedTypes' of method 'getUnsupportedProjectTypesMessage' must not be null";
        if (unsupportedTypes.isEmpty())
        {
            return "";
        }
        final String values = unsupportedTypes.stream().map(UnsupportedProjectType::getProjectTypeId).reduce("", (n1, n2) -> n1 + n2 + ", ");
        return values.substring(0, values.length() - 2);
    }

    /**
     * Parses a project with the built-in XML readers, using a PROJECT_ONLY configuration read to
     * choose the reader. VS_2017 project files get the 2017 reader; any other type gets the
     * classic reader. If the reader fails because the Visual Studio version is unsupported, its
     * messages are replaced by one error asking to configure MSBuild. Any other outcome, success
     * or failure, is passed through together with the reader's DTO.
     */
    private OperationResultWithOutcome<VsProjectImportModuleDto> executeXmlParser(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'executeXmlParser' must not be null";

        final OperationResultWithOutcome<VsProjectImportModuleDto> result = new OperationResultWithOutcome<>(
            "Processing " + file.getName() + " with XML parser");

        final CSharpProjectFileConfigurationReader configReader = new CSharpProjectFileConfigurationReader(file);
        final OperationResultWithOutcome<VsProjectBasicConfigurationInfo> configResult = configReader.read(ProcessingType.PROJECT_ONLY);

        // A failed configuration read returns without a DTO, before any reader is chosen.
        if (configResult.isFailure())
        {
            result.addMessagesFrom(configResult);
            return result;
        }
        final VsProjectFileType projectFileType = configResult.getOutcome().getProjectFileType();

        final ICSharpProjectFileReader reader;
        if (projectFileType == VsProjectFileType.VS_2017)
        {
            LOGGER.info("Using project file Vs2017 XML parser to parse '" + file.getPath() + "'");
            reader = new CSharpProjectFileReaderVs2017();
        }
        else
        {
            LOGGER.info("Using project file XML parser to parse '" + file.getPath() + "'");
            reader = new CSharpProjectFileReader();
        }

        final OperationResultWithOutcome<VsProjectImportModuleDto> parsingResult = reader.read(file);
        // Only this one cause is rewritten; other failures keep the reader's own messages.
        if (parsingResult.isFailure() && parsingResult.getErrorCauses().contains(CSharpCauses.UNSUPPORTED_VISUAL_STUDIO_VERSION))
        {
            result.addError(CSharpCauses.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_FAILED,
                "Built-in parser is not sufficient to process this project.\nPlease configure MSBuild in the preferences.");
        }
        else
        {
            result.addMessagesFrom(parsingResult);
            final VsProjectImportModuleDto dto = parsingResult.getOutcome();
            result.setOutcome(dto);
        }
        return result;
    }

    /**
     * Runs the full MSBuild pipeline for one project with user-defined options. Each stage is
     * recorded in the execution info in this order: executor validation, basic configuration,
     * ToolsVersion, user options, executor creation with target framework evaluation, and
     * execution. A failed execution is retried once with the project's default
     * configuration|platform. If that also fails, or executor creation fails, the built-in XML
     * parser is used. Every return path sets an outcome whose second element is the execution
     * info, which executeMsBuild relies on.
     */
    @SuppressWarnings("nls")
    private void executeMsBuildWithOptions(TFile projectFile, TFile solutionFile, ConfigurationAndPlatform configurationAndPlatform,
            TFile solutionDir, Version visualStudioVersion, CSharpInstallationSettings instSettings, BuildExecutorInfo executorInfo,
            MsBuildOptionsProvider optionsProvider,
            OperationResultWithOutcome<Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto>> result)
    {
        assert projectFile != null : "Parameter 'projectFile' of method 'executeMsBuild' must not be null";
        assert configurationAndPlatform != null : "Parameter 'configurationAndPlatform' of method 'executeMsBuild' must not be null";
        assert instSettings != null : "Parameter 'instSettings' of method 'executeMsBuild' must not be null";
        assert executorInfo != null : "Parameter 'executorInfo' of method 'executeMsBuild' must not be null";
        assert result != null : "Parameter 'result' of method 'executeMsBuild' must not be null";

        // Created per call, and returned inside the outcome on every path, including the early
        // failures below.
        final LastMsBuildExecutionInfoDto lastMsBuildExecutionInfo = new LastMsBuildExecutionInfoDto(projectFile);

        final OperationResult validateExecutorResult = new OperationResult("Validating MSBuild executor");
        // Without an executable, a readable basic configuration, a ToolsVersion or readable
        // options, the method returns early without trying the fallback parser.
        if (executorInfo.getExecutable() == null)
        {
            validateExecutorResult.addError(CSharpCauses.SETTINGS_NOT_INITIALIZED, "Executable of MSBuild/xbuild executor must be set");
            lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.VALIDATING_EXECUTOR_INFO.getDescription(), validateExecutorResult);
            result.addMessagesFrom(validateExecutorResult);
            result.setOutcome(new Pair<>(null, lastMsBuildExecutionInfo));
            return;
        }
        lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.VALIDATING_EXECUTOR_INFO.getDescription(), validateExecutorResult);

        final OperationResultWithOutcome<VsProjectBasicConfigurationInfo> basicConfigurationInfoResult = determineBasicConfiguration(projectFile,
            lastMsBuildExecutionInfo);

        if (basicConfigurationInfoResult.isFailure())
        {
            result.addMessagesFrom(basicConfigurationInfoResult);
            result.setOutcome(new Pair<>(null, lastMsBuildExecutionInfo));
            return;
        }

        final VsProjectBasicConfigurationInfo basicConfiguration = basicConfigurationInfoResult.getOutcome();
        assert basicConfiguration != null : "BasicConfiguration must not be null. Parsed project file: " + projectFile.getNormalizedAbsolutePath();

        final OperationResult toolsVersionResult = new OperationResult("Determine ToolsVersion information");
        final String toolsVersionAsString = determineToolsVersion(instSettings, executorInfo.getExecutorType(), projectFile, basicConfiguration,
            toolsVersionResult);
        lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.DETERMINE_TOOLSVERSION.getDescription(), toolsVersionResult);

        if (toolsVersionResult.isFailure())
        {
            result.addMessagesFrom(toolsVersionResult);
            result.setOutcome(new Pair<>(null, lastMsBuildExecutionInfo));
            return;
        }

        // An explicit visualStudioVersion from the caller takes precedence over the project's
        // MinimumVisualStudioVersion.
        final Version visualStudioVersionToUse = determineVisualStudioVersion(visualStudioVersion, basicConfiguration);

        // Reading the options is a stage of its own, so a failure to read them shows in the
        // execution info and stops the import.
        final OperationResultWithOutcome<List<String>> userDefinedOptionResult = optionsProvider.getOptions();
        lastMsBuildExecutionInfo
                .addResultOfStage(MsBuildExecutionStage.READ_USER_MSBUILD_OPTIONS.getDescription(), userDefinedOptionResult);
        if (userDefinedOptionResult.isFailure())
        {
            result.addMessagesFrom(userDefinedOptionResult);
            result.setOutcome(new Pair<>(null, lastMsBuildExecutionInfo));
            return;
        }
        final List<String> userDefinedOptions = userDefinedOptionResult.getOutcome();

        final OperationResult determineTargetFrameworkResult = new OperationResult("Determine target framework(s)");

        // For VS2017 projects this may already run MSBuild once to evaluate target frameworks; a
        // null return means that evaluation failed.
        final MsBuildExecutor msBuildExecutor = createMsBuildExecutor(projectFile, solutionFile, configurationAndPlatform, solutionDir,
            executorInfo, basicConfiguration, toolsVersionAsString, visualStudioVersionToUse, userDefinedOptions,
            determineTargetFrameworkResult, lastMsBuildExecutionInfo);
        lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.DETERMINE_TARGETFRAMEWORK.getDescription(),
            determineTargetFrameworkResult);

        // The target framework messages are merged while keeping any outcome already set, and the
        // XML parser then supplies the outcome.
        if (msBuildExecutor == null)
        {
            result.addMessagesFromMaintainingCurrentOutcome(determineTargetFrameworkResult);
            useFallbackParser(projectFile, result, lastMsBuildExecutionInfo);
            return;
        }

        // Developer shell info, when configured, is attached before the first execution. It
        // therefore also applies to the retry below, which reuses the same executor.
        addVsDevShellInfo(msBuildExecutor);

        OperationResultWithOutcome<VsProjectImportModuleDto> msBuildResult = msBuildExecutor.execute(configurationAndPlatform,
            toolsVersionAsString, lastMsBuildExecutionInfo, executorInfo.getExecutorType());

        lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.EXECUTE_MSBUILD.getDescription(), msBuildResult);

        // A failed first run does not end the import. Its messages reach only the execution info,
        // and msBuildResult is replaced by the retry's result when a default
        // configuration|platform exists.
        if (msBuildResult.isFailure())
        {
            final ConfigurationAndPlatform defaultConfigPlatform = getConfigurationAndPlatform(basicConfiguration);
            // Without a default pair, the failed result is recorded a second time under the
            // default-config stage and an error is added to it. Control then falls through to the
            // fallback parser.
            if (defaultConfigPlatform == null)
            {
                lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.EXECUTE_MSBUILD_WITH_DEFAULTCONFIG.getDescription(),
                    msBuildResult);
                msBuildResult.addError(CSharpCauses.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_FAILED,
                    "Failed to determine default configuration|platform for project file '" + projectFile.getName() + "'. "
                            + "Please check the log file for details and send feedback to support@vendor.example.");
            }
            else
            {
                // result2 starts with an info note naming both combinations, for example a
                // requested Release/x64 that failed and a project default Debug/AnyCPU that is
                // tried instead. It then takes the retry's outcome, messages and success flag.
                final OperationResultWithOutcome<VsProjectImportModuleDto> result2 = new OperationResultWithOutcome<>(
                    "Import project file '" + projectFile.getName() + "'");

                result2.addInfo(CSharpCauses.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_FAILED,
                    "Failed to process project file with configuration|platform combination '" + configurationAndPlatform.toString()
                            + "', using default combination '" + defaultConfigPlatform.toString() + "' instead.");
                // The retry keeps the resolved ToolsVersion and the same execution info, so both
                // runs are appended to one record.
                final OperationResultWithOutcome<VsProjectImportModuleDto> result3 = msBuildExecutor.execute(defaultConfigPlatform,
                    toolsVersionAsString, lastMsBuildExecutionInfo, executorInfo.getExecutorType());
                result2.setOutcome(result3.getOutcome());
                lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.EXECUTE_MSBUILD_WITH_DEFAULTCONFIG.getDescription(), result3);
                result2.addMessagesFrom(result3);
                result2.setIsSuccess(result3.isSuccess());
                msBuildResult = result2;
            }
        }
        // A successful run that returned no DTO is treated like a failure and goes to the fallback
        // parser.
        if (msBuildResult.isSuccess() && msBuildResult.getOutcome() != null)
        {
            result.addMessagesFrom(msBuildResult);
            final VsProjectImportModuleDto vsProjectImportModuleDto = msBuildResult.getOutcome();

            assert vsProjectImportModuleDto != null : "'VsProjectImportModuleDto' of method 'executeMsBuild' must not be null";
            vsProjectImportModuleDto.setProjectFileType(basicConfiguration.getProjectFileType());

            final OperationResult finishProcessing = processMsBuildOutput(projectFile, vsProjectImportModuleDto);
            lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.PROCESSING_OUTPUT.getDescription(), finishProcessing);

            result.addMessagesFrom(finishProcessing);

            // The flag is read after the output warnings are merged, so it mirrors the final
            // import result.
            lastMsBuildExecutionInfo.setSuccess(result.isSuccess());
            result.setOutcome(new Pair<>(vsProjectImportModuleDto, lastMsBuildExecutionInfo));
            return;
        }

        // Reached when both the requested and the default configuration runs failed, or when no
        // default pair existed.
        useFallbackParser(projectFile, result, lastMsBuildExecutionInfo);
    }

    /**
     * Reads the project file with FULL processing and records the read as a stage whether it
     * succeeded or not.
     */
    private OperationResultWithOutcome<VsProjectBasicConfigurationInfo> determineBasicConfiguration(TFile projectFile,
            LastMsBuildExecutionInfoDto lastMsBuildExecutionInfo)
    {
        final CSharpProjectFileConfigurationReader configReader = new CSharpProjectFileConfigurationReader(projectFile);
        final OperationResultWithOutcome<VsProjectBasicConfigurationInfo> basicConfigurationInfoResult = configReader.read(ProcessingType.FULL);

        lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.DETERMINE_BASIC_CONFIGURATION.getDescription(),
            basicConfigurationInfoResult);
        return basicConfigurationInfoResult;
    }

    /**
     * Adds a warning naming the project, then parses it with the built-in XML reader. The outcome
     * pairs the parser's DTO, which is null when parsing failed, with the execution info, so
     * callers still receive the recorded stages.
     */
    @SuppressWarnings("nls")
    private void useFallbackParser(TFile projectFile, OperationResultWithOutcome<Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto>> result,
            LastMsBuildExecutionInfoDto lastMsBuildExecutionInfo)
    {
        result.addWarning(CSharpCauses.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_WITH_FALLBACK_PARSER,
            "Using built-in XML parser to process project file '%s'. It could not be processed using MsBuild.\nPlease check the sonargraph.log for details.",
            projectFile.getAbsolutePath());

        final OperationResultWithOutcome<VsProjectImportModuleDto> xmlProcessingResult = executeXmlParser(projectFile);
        lastMsBuildExecutionInfo.addResultOfStage(MsBuildExecutionStage.USE_FALLBACK_PARSER.getDescription(), xmlProcessingResult);
        result.addMessagesFrom(xmlProcessingResult);
        result.setOutcome(new Pair<>(xmlProcessingResult.getOutcome(), lastMsBuildExecutionInfo));
    }

    /**
     * Checks NuGet prerequisites after a successful run. Projects with no package references and
     * no assets file path produce no messages. Otherwise the assets file path, target framework
     * identifier and target framework version must all be set. If they are, only a missing assets
     * file is warned about; if not, all three values are logged and a warning is added.
     */
    private OperationResult processMsBuildOutput(TFile projectFile, VsProjectImportModuleDto vsProjectImportModuleDto)
    {
        final OperationResult result = new OperationResult("Processing MSBuild output");

        if (vsProjectImportModuleDto.getNuGetPackageReferences().size() > 0
                || vsProjectImportModuleDto.getProjectAssetsFilePath() != null)
        {
            if (vsProjectImportModuleDto.getProjectAssetsFilePath() != null
                    && vsProjectImportModuleDto.getTargetFrameworkIdentifier() != null
                    && vsProjectImportModuleDto.getTargetFrameworkVersion() != null)
            {
                final TFile projectAssetsJson = new TFile(vsProjectImportModuleDto.getProjectAssetsFilePath());
                // Only existence is checked; as the warning says, a missing file means the NuGet
                // dependencies have not been restored.
                if (!projectAssetsJson.exists())
                {
                    result.addWarning(IOMessageCause.FILE_NOT_FOUND,
                        projectAssetsJson.getAbsolutePath()
                                + " does not exist. For correct analysis, please restore all NuGet dependencies of the project.");
                }
            }
            else
            {
                LOGGER.warn(
                    "Not all required information is present to analyze the nuget dependencies of {}.\nprojectAssetsFile: {}, targetFrameworkIdentifier: {}, targetFrameworkVersion: {}",
                    projectFile, vsProjectImportModuleDto.getProjectAssetsFilePath(), vsProjectImportModuleDto.getTargetFrameworkIdentifier(),
                    vsProjectImportModuleDto.getTargetFrameworkVersion());
                result.addWarning(CSharpCauses.PROJECT_ASSETS_JSON_FILE_PROCESSING_FAILED,
                    "Not all required information is present for analyzing the file project.assets.json.\nPlease check the log for details.");
            }
        }

        return result;
    }

    /**
     * Chooses and builds the executor: VS2017-style projects use Vs2017MsBuildExecutor, all others
     * ClassicMsBuildExecutor. For VS2017 projects, the target frameworks may be absent or, once
     * joined with ';' (for example net6.0;netstandard2.0), still need evaluation according to
     * TargetFrameworkUtility. In that case they are cleared and a TargetFrameworkExtractor run is
     * made first on the same basicConfiguration the executor then receives. If that run fails, its
     * messages go to determineTargetFrameworkResult and null is returned.
     */
    private MsBuildExecutor createMsBuildExecutor(TFile projectFile, TFile solutionFile, ConfigurationAndPlatform configurationAndPlatform,
            TFile solutionDir, BuildExecutorInfo executorInfo,
            VsProjectBasicConfigurationInfo basicConfiguration, String toolsVersionMatch, Version visualStudioVersionToUse,
            List<String> userDefinedOptions, OperationResult determineTargetFrameworkResult, LastMsBuildExecutionInfoDto lastMsBuildExecutionInfo)
    {
        assert projectFile != null : "Parameter 'projectFile' of method 'createMsBuildExecutor' must not be null";
        assert configurationAndPlatform != null : "Parameter 'configurationAndPlatform' of method 'createMsBuildExecutor' must not be null";
        assert executorInfo != null : "Parameter 'executorInfo' of method 'createMsBuildExecutor' must not be null";
        assert basicConfiguration != null : "Parameter 'basicConfiguration' of method 'createMsBuildExecutor' must not be null";
        assert toolsVersionMatch != null && toolsVersionMatch.length() > 0
                : "Parameter 'toolsVersionMatch' of method 'createMsBuildExecutor' must not be empty";
        assert userDefinedOptions != null : "Parameter 'userDefinedOptions' of method 'createMsBuildExecutor' must not be null";

        if (basicConfiguration.isVs2017Project())
        {
            if (basicConfiguration.getTargetFrameworks() == null
                    || TargetFrameworkUtility.needsEvaluation(StringUtility.concat(basicConfiguration.getTargetFrameworks(), ";")))
            {
                // let MSBuild determine the target frameworks
                basicConfiguration.setTargetFrameworks(null);
                // The extractor gets no user-defined options, unlike the executor built
                // afterwards.
                final TargetFrameworkExtractor targetFrameworkExtractor = new TargetFrameworkExtractor(
                    executorInfo.getExecutable(), projectFile, solutionFile, solutionDir, basicConfiguration, visualStudioVersionToUse);
                // The extractor is itself an MsBuildExecutor, so it receives the same developer
                // shell info as the main executor.
                addVsDevShellInfo(targetFrameworkExtractor);

                final OperationResultWithOutcome<VsProjectImportModuleDto> targetFrameworkResult = targetFrameworkExtractor
                        .execute(configurationAndPlatform, toolsVersionMatch, lastMsBuildExecutionInfo, executorInfo.getExecutorType());
                // On failure no executor is built; the caller then either uses the fallback parser
                // or stops.
                if (targetFrameworkResult.isFailure())
                {
                    determineTargetFrameworkResult.addMessagesFrom(targetFrameworkResult);
                    return null;
                }
            }

            return new Vs2017MsBuildExecutor(executorInfo.getExecutable(), projectFile, solutionFile,
                solutionDir, basicConfiguration, visualStudioVersionToUse, userDefinedOptions);
        }

        return new ClassicMsBuildExecutor(executorInfo.getExecutable(), projectFile, solutionFile, solutionDir,
            basicConfiguration, visualStudioVersionToUse, userDefinedOptions);
    }

    /**
     * Priority order: the explicit caller version, then the project's MinimumVisualStudioVersion
     * parsed with Version.create, then null.
     */
    private Version determineVisualStudioVersion(Version visualStudioVersion, VsProjectBasicConfigurationInfo basicConfiguration)
    {
        assert basicConfiguration != null : "Parameter 'basicConfiguration' of method 'determineVisualStudioVersion' must not be null";
        final Version visualStudioVersionToUse;
        if (visualStudioVersion != null)
        {
            visualStudioVersionToUse = visualStudioVersion;
        }
        else if (basicConfiguration.getMinimumVisualStudioVersion() != null)
        {
            visualStudioVersionToUse = Version.create(basicConfiguration.getMinimumVisualStudioVersion());
        }
        else
        {
            visualStudioVersionToUse = null;
        }
        return visualStudioVersionToUse;
    }

    /**
     * Developer shell info is optional; the executor is left untouched when the installation has
     * none.
     */
    private void addVsDevShellInfo(MsBuildExecutor msBuildExecutor)
    {
        assert msBuildExecutor != null : "Parameter 'msBuildExecutor' of method 'addVsDevShellInfo' must not be null";

        final CSharpInstallationSettings settings = installation.getUniqueExistingChild(CSharpInstallationSettings.class);
        final VisualStudioDeveloperShellInfo shellInfo = settings.getUniqueChild(VisualStudioDeveloperShellInfo.class);
        if (shellInfo != null)
        {
            msBuildExecutor.setVsDevShellInfo(shellInfo);
        }
    }

    /**
     * Builds the retry configuration|platform from the project's defaults. Both values must be
     * non-blank; for example, Debug with an empty platform yields null and the retry is skipped.
     */
    private ConfigurationAndPlatform getConfigurationAndPlatform(VsProjectBasicConfigurationInfo basicConfiguration)
    {
        assert basicConfiguration != null : "Parameter 'basicConfiguration' of method 'getConfigurationAndPlatform' must not be null";

        String defaultConfiguration = basicConfiguration.getDefaultConfiguration();
        if (defaultConfiguration == null || (defaultConfiguration.trim().length() == 0))
        {
            return null;
        }
        final String defaultPlatform = basicConfiguration.getDefaultPlatform();
        if (defaultPlatform == null || (defaultPlatform.trim().length() == 0))
        {
            return null;
        }
        return new ConfigurationAndPlatform(defaultConfiguration, defaultPlatform);
    }

    /**
     * Derives the ToolsVersion string for the executor. An Sdk attribute first overwrites the
     * stored value: Current for dotnet, 15.0 otherwise. A blank value yields 4.0 with a warning,
     * Current in any letter case is returned unchanged, and anything else is resolved against the
     * installed versions. Because the value is written into basicConfiguration, later readers of
     * that object see the replacement.
     */
    @SuppressWarnings("nls")
    private String determineToolsVersion(CSharpInstallationSettings instSettings, CSharpBuildExecutorType executorType, TFile file,
            VsProjectBasicConfigurationInfo basicConfiguration, OperationResult result)
    {
        assert instSettings != null : "Parameter 'instSettings' of method 'determineToolsVersion' must not be null";
        assert executorType != null : "Parameter 'executorType' of method 'determineToolsVersion' must not be null";
        assert file != null : "Parameter 'file' of method 'determineToolsVersion' must not be null";
        assert basicConfiguration != null : "Parameter 'basicConfiguration' of method 'getToolsVersion' must not be null";
        assert result != null : "Parameter 'result' of method 'getToolsVersion' must not be null";

        if (basicConfiguration.getSdk() != null)
        {
            //SDK attribute is not allowed in old projects and either implies Current as ToolsVersion or at least 15.0
            if (executorType == CSharpBuildExecutorType.DOTNET)
            {
                basicConfiguration.setToolsVersion("Current");
            }
            else
            {
                basicConfiguration.setToolsVersion("15.0"); //SDK attribute in project file indicates ToolsVersion 15.0
            }
        }

        final String toolsVersionAsString = basicConfiguration.getToolsVersion();
        if (toolsVersionAsString == null || toolsVersionAsString.trim().length() == 0)
        {
            /**
             * no support for ToolsVersion of project file - use default value (visual studio 2010)
             */
            result.addWarning(CSharpCauses.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_PROBLEM,
                "ToolsVersion attribute could not be determined, using default version 4.0 instead.");
            return "4.0";
        }

        // The case-insensitive check lets values such as CURRENT through, and they are returned
        // with their original spelling.
        if (toolsVersionAsString.toLowerCase().equals("current"))
        {
            // nothing to resolve
            return toolsVersionAsString;
        }

        return resolveToolsVersion(instSettings, executorType, toolsVersionAsString, result);
    }

    /**
     * Maps the project's ToolsVersion onto one the chosen executor can use, rendered with
     * toString(2), or returns null after adding an error. On Windows with MSBuild or dotnet, the
     * installed ToolsVersions decide. An exact match is returned; otherwise the version
     * getNextHigherVersion returns is used, provided it is not below the supported minimum. On
     * other platforms, or with xbuild, only the minimum is checked.
     */
    @SuppressWarnings("nls")
    private String resolveToolsVersion(CSharpInstallationSettings instSettings, CSharpBuildExecutorType executorType, String toolsVersionAsString,
            OperationResult result)
    {
        /**
         * we've got the ToolsVersion attribute of the project file - next
         * we have to determine a matching installed ToolsVersion of visual studio that is installed locally
         */
        final Version toolsVersion = Version.create(toolsVersionAsString);
        // Installed ToolsVersions are consulted only on Windows, and only for MSBuild or dotnet;
        // every other combination takes the branch further down.
        if (Platform.isWindows() && (executorType == CSharpBuildExecutorType.MSBUILD || executorType == CSharpBuildExecutorType.DOTNET))
        {
            final VisualStudioToolsVersions toolsVersions = instSettings.getUniqueExistingChild(VisualStudioToolsVersions.class);
            // An empty installed list is an error even when the requested version would pass the
            // minimum check.
            if (toolsVersions.getVersions().isEmpty())
            {
                result.addError(CSharpCauses.VISUAL_STUDIO_MISSING_TOOLSVERSION, "No Visual Studio ToolsVersions installed");
                return null;
            }

            // Both values are computed up front; the higher version matters only when no exact
            // match is installed.
            final boolean exactToolsVersionUsed = toolsVersions.isVersionInstalled(toolsVersion);
            final Version toolsVersionUsed = toolsVersions.getNextHigherVersion(toolsVersion);

            if (exactToolsVersionUsed)
            {
                return toolsVersion.toString(2);
            }

            // With neither an exact nor a higher installed version, there is nothing to run the
            // project with.
            if (toolsVersionUsed == null)
            {
                result.addError(CSharpCauses.VISUAL_STUDIO_MISSING_TOOLSVERSION,
                    "No Visual Studio ToolsVersion found that matches required version " + toolsVersionAsString);
                return null;
            }

            // The minimum applies to the substituted version, not the requested one; the error
            // message states the minimum as 4.0.
            if (new VersionComparator().compare(toolsVersionUsed, VisualStudioToolsVersions.MINIMUM_SUPPORTED_VERSION) < 0)
            {
                result.addError(CSharpCauses.VISUAL_STUDIO_MISSING_TOOLSVERSION, "Minimum Visual Studio ToolsVersion required is 4.0");
                return null;
            }

            final String toolsVersionUsedAsString = toolsVersionUsed.toString(2);
            return toolsVersionUsedAsString;
        }

        // no installed ToolsVersions to match against: only check the minimum version
        if (new VersionComparator().compare(toolsVersion, VisualStudioToolsVersions.MINIMUM_SUPPORTED_VERSION) < 0)
        {
            result.addError(CSharpCauses.VISUAL_STUDIO_MISSING_TOOLSVERSION, "Minimum Visual Studio ToolsVersion required is 4.0");
            return null;
        }

        // Outside the installed-version lookup, the requested version itself is returned, rendered
        // by toString(2).
        return toolsVersion.toString(2);
    }

    /**
     * Adds C# sources generated into the project's intermediate output folder to the DTO. It does
     * nothing when the project file is missing, no intermediate output path is known, or the
     * resolved folder does not exist. Candidates must match the source file extension and pass
     * IntermediateFileFilter before they are added by normalized absolute path.
     */
    private void addGeneratedFiles(VsProjectImportModuleDto dto)
    {
        assert dto != null : "Parameter 'dto' of method 'addGeneratedFiles' must not be null";

        final TFile projectFile = dto.getFile();
        // The DTO's file is the project file, whose directory anchors a relative intermediate
        // path.
        if (projectFile == null || !projectFile.exists())
        {
            return;
        }

        final String outputFolder = dto.getIntermediateOutputPath();
        if (outputFolder == null)
        {
            return;
        }

        // A relative path is resolved against the project's directory; for example, obj/Debug
        // under project directory /src/App gives /src/App/obj/Debug. The path is then
        // canonicalized and converted to universal form before the replacement, so the segment is
        // matched with forward slashes on every platform.
        final TFile outputDir = FileUtility.isAbsolutePath(outputFolder) ? new TFile(outputFolder)
                : new TFile(projectFile.getParentFile(), outputFolder);
        // substitute the assembly name for the '/h2m/' path segment
        final String intermediateOutputPath = FileUtility.convertPathToUniversalForm(FileUtility.getCanonicalFilePath(outputDir))
                .replace("/h2m/", "/" + dto.getAssemblyNameOfModule() + "/");
        final TFile intermediateDir = new TFile(intermediateOutputPath);
        if (!intermediateDir.exists())
        {
            return;
        }

        // The backslash escapes the extension's first character, so a leading dot is matched
        // literally rather than as any character.
        final String regex = ".*\\" + CSharpFileType.SOURCE_FILE.getDefaultExtension();
        final TFile[] files = FileUtility.listFilesInDir(intermediateDir, regex);
        LOGGER.debug("Found {} additional files in IntermediateOutput folder {}", Integer.valueOf(files.length), intermediateOutputPath);

        // A single filter instance decides for every candidate file.
        final IntermediateFileFilter filter = new IntermediateFileFilter();
        for (TFile next : files)
        {
            if (filter.accept(next))
            {
                dto.addCSharpFile(next.getNormalizedAbsolutePath());
            }
        }
    }

    /**
     * Labels for the pipeline stages. Each description is the first argument to addResultOfStage,
     * naming the stage's entry in the execution info.
     */
    private enum MsBuildExecutionStage
    {
        VALIDATING_EXECUTOR_INFO("Validation of MSBuild executor info"), DETERMINE_BASIC_CONFIGURATION(
                "Determine basic configuration from project file"), 
        DETERMINE_TOOLSVERSION("Determine ToolsVersion"), 
        READ_USER_MSBUILD_OPTIONS("Read user-defined MSBuild options from disk"), 
        DETERMINE_TARGETFRAMEWORK("Determine TargetFramework for Visual Studio 2017 projects"), 
        EXECUTE_MSBUILD("Execution of MSBuild"), 
        EXECUTE_MSBUILD_WITH_DEFAULTCONFIG(
                "Execution of MSBuild with default Configuration|Platform combination"), 
        PROCESSING_OUTPUT("Processing output"), USE_FALLBACK_PARSER(
                "Processing project file using fallback built-in XML parser"), 
        VALIDATE_SUPPORTED_PROJECT_GUIDS("Validating support for found project types");

        private String m_description;

        MsBuildExecutionStage(String description)
        {
            assert description != null && description.length() > 0 : "Parameter 'description' of method 'MsBuildExecutionStages' must not be empty";
            m_description = description;
        }

        public String getDescription()
        {
            return m_description;
        }
    }

    /**
     * Reads only the project type GUIDs from a project file. On a failed read, its messages are
     * copied into the caller's result and an empty list is returned. Callers must therefore check
     * result to tell an error apart from a project without GUIDs.
     */
    public static List<IVisualStudioProjectType> determineProjectTypes(TFile file, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'determineProjectTypes' must not be null";
        assert result != null : "Parameter 'result' of method 'determineProjectTypes' must not be null";

        final CSharpProjectFileConfigurationReader configReader = new CSharpProjectFileConfigurationReader(file);
        final OperationResultWithOutcome<VsProjectBasicConfigurationInfo> basicConfigurationInfoResult = configReader.read(ProcessingType.FULL);

        if (basicConfigurationInfoResult.isFailure())
        {
            result.addMessagesFrom(basicConfigurationInfoResult);
            return Collections.emptyList();
        }

        final VsProjectBasicConfigurationInfo configurationInfo = basicConfigurationInfoResult.getOutcome();
        assert configurationInfo != null : "'configurationInfo' of method 'determineProjectTypes' must not be null";

        return configurationInfo.getProjectTypeGuids();
    }

    /**
     * Finds the C# modules of the system whose assembly name equals assemblyName exactly, skipping
     * moduleToExclude by identity. Any match adds one error listing the module names joined by ",
     * "; for example, Core used by modules A and B yields a message ending in "module(s): A, B".
     * The matches are also returned, and an empty list means there is no clash.
     */
    public List<CSharpModule> checkForDuplicateAssemblyNames(SoftwareSystem softwareSystem, CSharpModule moduleToExclude, String assemblyName,
            final OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'checkForDuplicateAssemblyNames' must not be null";
        assert assemblyName != null && assemblyName.length() > 0 : "Parameter 'assemblyName' of method 'checkForDuplicateAssemblyNames' must not be empty";
        assert result != null : "Parameter 'result' of method 'checkForDuplicateAssemblyNames' must not be null";

        final List<CSharpModule> modulesWithSameAssemblyName = new ArrayList<>();
        // Scans all CSharpModule children of the workspace.
        for (CSharpModule next : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CSharpModule.class))
        {
            if (next == moduleToExclude)
            {
                continue;
            }

            if (assemblyName.equals(next.getAssemblyNameOfModule()))
            {
                modulesWithSameAssemblyName.add(next);
            }
        }

        if (modulesWithSameAssemblyName.size() > 0)
        {
            result.addError(CSharpCauses.DUPLICATE_ASSEMBLY_NAME_FOR_PROJECT,
                "Assembly name '" + assemblyName + "' is already used by module(s): "
                        + modulesWithSameAssemblyName.stream().map(m -> m.getName()).collect(Collectors.joining(", ")));
        }

        return modulesWithSameAssemblyName;
    }

    /**
     * True as soon as one GUID, upper-cased with the English locale, equals a
     * VisualStudioProjectType id. A project mixing one supported type with unknown ones therefore
     * passes.
     */
    private boolean containsAtLeastOneSupportedProjectType(List<String> projectTypeGuids)
    {
        assert projectTypeGuids != null : "Parameter 'projectTypeGuids' of method 'containsAtLeastOneSupportedProjectType' must not be null";

        final List<String> types = Arrays.asList(VisualStudioProjectType.values()).stream().map(t -> t.getProjectTypeId())
                .collect(Collectors.toList());

        return projectTypeGuids.stream().anyMatch(guid -> types.contains(guid.toUpperCase(Locale.ENGLISH)));
    }

    /**
     * Returns the GUIDs that match no VisualStudioProjectType id, in input order and keeping
     * duplicates; each GUID is compared exactly as given.
     */
    private List<UnsupportedProjectType> getUnsupportedProjectTypes(List<String> projectTypeGuids)
    {
        assert projectTypeGuids != null : "Parameter 'projectTypeGuids' of method 'getUnsupportedProjectTypes' must not be null";

        final Predicate<String> unsupportedFilter = id -> {
            for (VisualStudioProjectType type : VisualStudioProjectType.values())
            {
                if (id.equals(type.getProjectTypeId()))
                {
                    return false;
                }
            }
            return true;
        };

        // Each remaining GUID is wrapped in an UnsupportedProjectType, whose id the error message
        // later lists.
        return projectTypeGuids.stream().filter(unsupportedFilter)
                .map(u -> new UnsupportedProjectType(u)).collect(Collectors.toList());
    }
}
