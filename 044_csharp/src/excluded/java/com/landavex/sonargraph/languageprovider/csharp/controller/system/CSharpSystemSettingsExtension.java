/*
 * Synchronizes C# modules with their Visual Studio project files and maintains the C# system and
 * module profiles of one software system. A project-file module is imported through the
 * installation's Visual Studio import extension, its assembly references are resolved against
 * installation profiles, build-executor results and forwarding assemblies, and the result becomes
 * a profile delta. Profile deltas from createProfileDeltas are applied in applyProfileDeltas,
 * which validates them, renews module signatures and finishes the model. Each module stores a
 * hashed settings signature, and project-file modules also store a timestamp; comparing them
 * decides whether a project file is imported again and whether the system needs a reparse.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.SearchPath;
import com.landavex.foundation.utilities.HashSupport;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.core.controller.system.SystemSettingsChangeSupport;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerExecutionExtension;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.SystemModificationExtension;
import com.landavex.sonargraph.core.controller.system.extension.FinishModelProcessor;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardDirectoryValidator;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyElementIdFilter;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignature;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignatureWithTimestamp;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.core.model.system.settings.SystemSettings;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.AbstractAssemblyReferenceLoader;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.AssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpModuleSettingsValidator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpShellExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpSystemSettingsValidator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.FileSystemAssemblyDirectoryCollector;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.GacAssemblyFileLocator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationProfileMatcher;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.TargetFrameworkIdentifier;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.VsProjectImportModuleValidator;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpModuleToAssemblyManualDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVirtualAssemblyDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVisualStudioProjectToAssemblyWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVisualStudioProjectWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.BuildExecutorInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpInstallationSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProfileConfigurationIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProfileDeltas;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFileNotAccessibleIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFileProcessingFailedIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFileProcessingWithFallbackParserIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpSystemSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyDirectorySystemOrModuleProfileResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ISystemOrModuleProfileDeltaValidator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.LastMsBuildExecutionInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.LastMsBuildExecutionInfoDto;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ManualModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ManualModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.assemblydirectorycollector.IAssemblyDirectoryCollector;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpManualModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModuleType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CoreDLL;
import com.landavex.sonargraph.languageprovider.csharp.model.system.ICSharpWorkspaceProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every method that reads the workspace, the C# settings or the extensions reaches them through
 * the softwareSystem field. The finishModelProcessor field is called after changes are applied,
 * after an installation profile changes, and after the shell state changes.
 */
public final class CSharpSystemSettingsExtension extends Extension implements CSharpShellExtension
{
    private static final Logger logger = LoggerFactory.getLogger(CSharpSystemSettingsExtension.class);
    /**
     * Joins the parts of the plain project-file signature before it is hashed. For example,
     * project path, configuration, platform and solution path become "p;Debug;x64;s;", followed
     * directly by the preprocessor text and the Visual Studio version.
     */
    private static final String SIGNATURE_SEPARATOR = ";";
    /**
     * Holds the system whose workspace, C# settings and extensions this class reads and changes.
     * It is also the target of the needs-reparse and needs-save flags.
     */
    private final SoftwareSystem softwareSystem;
    /**
     * Called with WORKSPACE_SETUP_MODIFIED after settings changes are applied, after an
     * installation profile changes, and after the shell state changes, so the model is rebuilt
     * from the new settings.
     */
    private final FinishModelProcessor finishModelProcessor;

    /**
     * Both collaborators are only asserted to be non-null, so the checks take effect only when
     * assertions are enabled.
     */
    public CSharpSystemSettingsExtension(final SoftwareSystem softwareSystem, final FinishModelProcessor finishModelProcessor)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SettingsProvider' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'CSharpSystemSettingsExtension' must not be null";
        this.softwareSystem = softwareSystem;
        this.finishModelProcessor = finishModelProcessor;
    }

    @Override
    public IAssemblyDirectorySystemOrModuleProfileResolver createAssemblyDirectoryResolver()
    {
        // Each call returns a new resolver bound to this system, so callers share no resolver
        // state.
        return new AssemblyDirectoryResolver(softwareSystem);
    }

    @Override
    public ISystemOrModuleProfileDeltaValidator createProfileDeltaValidator()
    {
        // The validator is created without any state from this extension.
        return new ProfileDeltaValidator();
    }

    /**
     * Updates the module settings of the specified (project file based) module. The following prerequisites have to be fulfilled:
     * <ol>
     * <li><code>module != null</code></li>
     * <li><code>module.getType() == CSharpModuleType.PROJECT_FILE_IMPORT</code></li>
     * </ol>
     * @param setWorkspaceConfigurationChanged if this is set to <code>true</code> and the workspace configuration has changed, 
     *        the workspace is marked as needing save and the flag workspace.setExternalConfigurationChanged is set.
     */
    public OperationResultWithOutcome<VsProjectImportModuleProfileDelta> synchronizeModuleSettings(final IWorkerContext workerContext, final CSharpProjectFileBasedModule module,
            final boolean setReparseOnChangeDetected, final boolean setWorkspaceConfigurationChanged)
    {
        // The method builds a delta on top of the module's current profile and places it in the
        // result as the outcome. It returns early if the project file is missing, or if the file
        // is unchanged and the profile has source files. Otherwise it imports the file and fills
        // the delta. On a successful import the delta is returned as the outcome without being
        // applied here. Only the failure branch applies it directly, using default values.
        assert workerContext != null : "Parameter 'workerContext' of method 'synchronize' must not be null";
        assert module != null : "Parameter 'module' of method 'synchronize' must not be null";

        // The module delta is built on a fresh, unmodified delta of the system profile. That
        // system profile comes from the module's own parent system, not from the softwareSystem
        // field.
        final SoftwareSystem moduleSoftwareSystem = module.getParent(SoftwareSystem.class);
        final SystemProfile systemProfile = moduleSoftwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(CSharpSystemSettings.class).getUniqueChild(SystemProfile.class);
        final SystemProfileDelta systemDelta = new SystemProfileDelta(systemProfile);
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);

        final VsProjectImportModuleProfile profile = (VsProjectImportModuleProfile) moduleSettings.getUniqueChild(VsProjectImportModuleProfile.class);
        assert profile != null : "profile for Visual Studio based C# module must not be null!";
        // The delta is seeded with the assembly name the module has now. A successful import later
        // replaces it with the name read from the project file.
        final VsProjectImportModuleProfileDelta delta = new VsProjectImportModuleProfileDelta(profile, systemDelta, module.getAssemblyNameOfModule());
        // The delta is set as the outcome right away. This means every early return still gives
        // the caller a delta, even though it holds no imported changes.
        final OperationResultWithOutcome<VsProjectImportModuleProfileDelta> syncResult = new OperationResultWithOutcome<VsProjectImportModuleProfileDelta>(
                "Synchronizing with C# project file");
        syncResult.setOutcome(delta);

        // Old profile issues are cleared so that only issues from this run remain. The
        // missing-file branch adds its own issue back.
        profile.removeIssues();

        final CSharpProjectFile projectFile = moduleSettings.getUniqueChild(CSharpProjectFile.class);
        assert projectFile != null : "Child of type '" + CSharpProjectFile.class + "' must exist";

        // When the project file is missing, the method reports an error and adds a not-accessible
        // issue, then returns without touching the stored signature. A later call therefore checks
        // the file again.
        if (!projectFile.getFile().exists())
        {
            syncResult.addError(IOMessageCause.FILE_NOT_FOUND, "The referenced C# project file '" + projectFile.getFile().getNormalizedAbsolutePath()
                    + "' could not be found");
            profile.addIssue(new CSharpProjectFileNotAccessibleIssue(profile, "The C# project file '" + projectFile.getFile().getNormalizedAbsolutePath()
                    + "' does not exist."));
            return syncResult;
        }

        // The import extension is taken from the installation, not from the system, so it is
        // shared by every system of that installation.
        final CSharpVisualStudioImportExtension importExtension = (CSharpVisualStudioImportExtension) getInstallation()
                .getExtension(CSharpVisualStudioImportExtension.class);

        // The signature is null for a module that has never been synchronized. A null signature
        // skips the shortcut below and forces a full import.
        final ModuleSettingsSignatureWithTimestamp signature = moduleSettings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);

        // This is the shortcut for an unchanged file: the stored timestamp equals the file's
        // last-modified time. For example, if both are 1000, no import runs. The only exception is
        // a profile that has no source files and could not receive any from the model.
        if (signature != null && signature.getTimestamp() == projectFile.getFile().lastModified())
        {
            logger.debug("No changes detected in C# project file '" + projectFile.getName() + "'.");
            boolean sourceFilesTransferred = false;
            // If the profile lists no source files and the system is clearable, the module's
            // current source files are copied into the profile. This counts as a transfer even
            // when the module has none, and that still ends the method early.
            if (profile.getCSharpSourceFiles().isEmpty() && softwareSystem.isClearable())
            {
                transferSourceFilesToProfile(module, profile);
                sourceFilesTransferred = true;
            }
            // Project types whose files do not link source files are marked as not synchronized on
            // this path, even though nothing is imported.
            if (!profile.getProjectFileType().containsSourceFileLinks())
            {
                profile.setSynchronizedSourceFiles(false);
            }

            // The method falls through to a full import only when nothing was transferred and the
            // profile is still empty. For example, this happens when the system is not clearable
            // and the profile has no source files.
            if (sourceFilesTransferred || !profile.getCSharpSourceFiles().isEmpty())
            {
                return syncResult;
            }
        }

        //Only have this issue in model if it is still valid! it will be added later on
        module.removeIssues(CSharpIssueId.PROJECT_FILE_PROCESSING_FAILED, CSharpIssueId.PROJECT_FILE_PROCESSING_WITH_FALLBACK_PARSER);

        // This configuration and platform key is used twice: once for the import, and once at the
        // configurations check below to pick the preprocessor symbols of the matching
        // configuration.
        final SolutionFileInfo.ConfigurationAndPlatform configurationAndPlatform = new SolutionFileInfo.ConfigurationAndPlatform(projectFile.getConfiguration(),
                projectFile.getPlatform());

        //Import from project file
        final OperationResultWithOutcome<Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto>> importResult;
        final TFile systemDirectory = softwareSystem.getUniqueExistingChild(Files.class).getSystemDirectory().getFile();
        // A solution directory is passed only when there is no solution file. In every other case
        // the solution-file variant runs, and the solution file may be null if both are absent.
        if (projectFile.getSolutionFile() == null && projectFile.getSolutionDir() != null)
        {
            importResult = importExtension.importFromFile(projectFile.getFile(), configurationAndPlatform, projectFile.getSolutionDir(), false,
                    profile.getVisualStudioVersion(), systemDirectory);
        }
        else
        {
            importResult = importExtension.importFromFile(projectFile.getFile(), projectFile.getSolutionFile(), configurationAndPlatform, false,
                    profile.getVisualStudioVersion(), systemDirectory);
        }
        // Older MSBuild execution info is removed before this run's result is recorded. This call
        // attaches at most one new entry: on success or on failure, and only if the import
        // supplied one.
        projectFile.removeChildren(LastMsBuildExecutionInfo.class);

        // The import messages are copied into the sync result first, because the next step checks
        // its warning causes for the fallback parser.
        syncResult.addMessagesFrom(importResult);
        final Pair<VsProjectImportModuleDto, LastMsBuildExecutionInfoDto> outcome = importResult.getOutcome();
        // The success branch needs both a non-failed result and a non-null outcome. A failed
        // import that still returned execution info goes to the failure handling instead.
        if (!importResult.isFailure() && outcome != null)
        {
            final boolean isInfoTransferedToModel;
            // If the import fell back to the built-in XML parser, the module gets an issue, and
            // the execution info is recorded as not transferred to the model.
            if (syncResult.getWarningCauses().contains(CSharpCauses.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_WITH_FALLBACK_PARSER))
            {
                final CSharpProjectFileProcessingWithFallbackParserIssue fallbackParserIssue = new CSharpProjectFileProcessingWithFallbackParserIssue(module,
                        "Failed to process project file '" + projectFile.getName() + "' with MsBuild. Using built-in XML parser instead.\n"
                                + "Please check sonargraph.log for details.");
                module.addIssue(fallbackParserIssue);
                isInfoTransferedToModel = false;
            }
            else
            {
                isInfoTransferedToModel = true;
            }
            if (outcome.getSecond() != null)
            {
                projectFile.addChild(new LastMsBuildExecutionInfo(projectFile, outcome.getSecond(), isInfoTransferedToModel));
            }

            final VsProjectImportModuleDto projectFileImport = outcome.getFirst();
            // The profile's synchronized flag is set on the profile directly from the import. The
            // other imported values go into the delta instead.
            profile.setSynchronizedSourceFiles(projectFileImport.hasSynchronizedSourceFiles());

            final String assemblyNameOfModule = projectFileImport.getAssemblyNameOfModule();
            // A null or blank assembly name from the project file is ignored. The module keeps its
            // current name, which the warning reports.
            if (assemblyNameOfModule != null && assemblyNameOfModule.trim().length() > 0)
            {
                module.setAssemblyNameOfModule(assemblyNameOfModule);
            }
            else
            {
                logger.warn("No assembly name for module found in '" + projectFile.getFile().getPath() + "'. Using '" + module.getAssemblyNameOfModule() + "'");
            }

            // The resolved list replaces the delta's assemblies completely. Entries that were only
            // in the old profile are not kept.
            final List<CSharpAssemblyReferenceInfo> assemblyReferences = resolveAssemblyReferences(workerContext, profile, syncResult, projectFileImport);
            delta.setAssemblies(assemblyReferences);

            //Mark project references that are represented by a module of the workspace
            for (final CSharpProjectReferenceInfo reference : projectFileImport.getProjectReferences())
            {
                // A project reference is first matched by name against the workspace's C# modules.
                // If that fails, the project file paths of all project-file modules are compared.
                // The first module whose file equals the reference's file marks the reference as
                // represented and renames its assembly name to that module's name.
                final CSharpModule referencedModule = softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(new NameFilter(reference.getName()),
                        CSharpModule.class);
                if (referencedModule != null)
                {
                    reference.setRepresentedByModule(true);
                }
                else
                {
                    for (final CSharpProjectFileBasedModule next : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CSharpProjectFileBasedModule.class))
                    {
                        final ModuleSettings settings = next.getUniqueExistingChild(ModuleSettings.class);
                        final CSharpProjectFile nextProjectFile = settings.getUniqueExistingChild(CSharpProjectFile.class);
                        if (FileUtility.areEqual(nextProjectFile.getFile(), reference.getFile()))
                        {
                            reference.setRepresentedByModule(true);
                            reference.setAssemblyName(next.getName());
                            break;
                        }
                    }
                }
            }
            delta.setProjectReferences(projectFileImport.getProjectReferences());
            delta.setFrameworkVersion(projectFileImport.getTargetFrameworkVersion());
            delta.setTargetFrameworkProfile(projectFileImport.getTargetFrameworkProfile());
            delta.setTargetFrameworkIdentifier(projectFileImport.getTargetFrameworkIdentifier());
            delta.setTargetFrameworkMoniker(projectFileImport.getTargetFrameworkMoniker());
            delta.setProjectFileType(projectFileImport.getProjectFileType());
            delta.setAssemblyNameOfModule(projectFileImport.getAssemblyNameOfModule());
            // The source files are handed to the delta as strings taken directly from the import.
            // They are not checked against the file system here.
            delta.setSourceFilesAsString(projectFileImport.getCSharpFiles());
            // Preprocessor symbols are taken only if the imported configurations contain the
            // requested configuration and platform. Otherwise the delta's symbols text is left as
            // it was.
            if (projectFileImport.getConfigurations().containsKey(configurationAndPlatform))
            {
                delta.setPreprocessorSymbolsText(projectFileImport.getPreprocessorSymbolsText(configurationAndPlatform));
            }
            syncResult.setOutcome(delta);

            logger.debug("Successfully synchronized settings for module '" + module.getName() + "' with C# project file '" + projectFile.getAbsolutePath() + "'");

            // The stored timestamp is updated to the file's current last-modified time. The new
            // signature below carries the same value, so an unchanged file takes the shortcut next
            // time.
            projectFile.setTimestamp(projectFile.getFile().lastModified());
            projectFile.setNugetPackageFolders(projectFileImport.getNugetPackageFolders());

            // The new signature is built from the delta's preprocessor symbols, which are not yet
            // applied, and from the profile's Visual Studio version.
            final ModuleSettingsSignatureWithTimestamp signatureElement = createProjectFileSignatureWithTimestamp(moduleSettings, projectFile,
                    delta.getPreprocessorSymbolsTemplateText(), profile.getVisualStudioVersion());
            // A reparse is flagged only when the caller asks for it and the new signature hash
            // differs from the stored one, or no signature was stored. For example, switching the
            // configuration from Debug to Release changes the plain string, so the hash changes
            // and a reparse follows.
            if (setReparseOnChangeDetected)
            {
                if (signature == null || !signatureElement.getName().equals(signature.getName()))
                {
                    softwareSystem.setNeedsReparse(true);
                    // The save flag and the external configuration flag are set only if the caller
                    // asks and the system is not already marked as needing a save.
                    if (setWorkspaceConfigurationChanged && !softwareSystem.needsSave())
                    {
                        softwareSystem.setNeedsSave(true);
                        softwareSystem.getUniqueExistingChild(Workspace.class).setExternalConfigurationChanged(true);
                    }
                }
            }

            // Stored signatures are removed before the new one is added, so the module settings
            // hold a single signature from this run.
            moduleSettings.removeChildren(ModuleSettingsSignature.class);
            moduleSettings.addChild(signatureElement);

            return syncResult;
        }

        // In the failure case, any execution info the import returned is still recorded. It is
        // always marked as not transferred to the model.
        if (outcome != null && outcome.getSecond() != null)
        {
            projectFile.addChild(new LastMsBuildExecutionInfo(projectFile, outcome.getSecond(), false));
        }

        logger.warn("Synchronization of settings for module '" + module.getName() + "' failed.");

        final CSharpProjectFileProcessingFailedIssue failedIssue = new CSharpProjectFileProcessingFailedIssue(module, "C# project file '" + projectFile.getName()
                + "' could not be processed. Source files are not analyzed.");
        module.addIssue(failedIssue);

        // Core DLLs that the profile cannot see are added to the profile directly. They are also
        // appended to a copy of the delta's assembly list, so the delta lists them as well before
        // it is applied.
        final List<CSharpAssemblyReferenceInfo> coreDlls = CSharpSystemSettingsExtension.addImplicitCoreDllsToProfile(getInstallation(), profile);
        if (!coreDlls.isEmpty())
        {
            final List<CSharpAssemblyReferenceInfo> deltaAssemblies = new ArrayList<>(delta.getAssemblies());
            deltaAssemblies.addAll(coreDlls);
            delta.setAssemblies(deltaAssemblies);
        }

        // Relocation clears each assembly's hint path and looks it up again in the delta's
        // resolved search path.
        this.relocateAssemblies(Arrays.asList(delta));
        // After a failed import the project file type is reset to the default, and the delta is
        // applied straight away. The success path does not apply it here.
        delta.setProjectFileType(VsProjectFileType.getDefault());
        delta.applyDetails();

        // The new signature is built from the profile state that was just applied, and its
        // timestamp is the file's current last-modified time. So an unchanged file is not imported
        // again, unless the profile later has no source files and none can be transferred.
        moduleSettings.removeChildren(ModuleSettingsSignatureWithTimestamp.class);

        final ModuleSettingsSignatureWithTimestamp newSignature = createProjectFileSignatureWithTimestamp(module);
        moduleSettings.addChild(newSignature);

        return syncResult;
    }

    /**
     * Computes the assembly list for the delta. For a .NET Framework project, it merges the
     * matching installation profile's assemblies with the build executor's references. For any
     * other project, it drops mscorlib, removes duplicate core assemblies, switches to
     * installation-profile files, relocates the references, adds forwarded-to assemblies, and
     * finally drops the forwarding ones.
     */
    private List<CSharpAssemblyReferenceInfo> resolveAssemblyReferences(final IWorkerContext workerContext,
            final VsProjectImportModuleProfile profile, final OperationResultWithOutcome<VsProjectImportModuleProfileDelta> syncResult,
            final VsProjectImportModuleDto projectFileImport)
    {
        // .NET Framework projects: take the assemblies of the matching installation profile and add the references found by the build executor
        if ((projectFileImport.getTargetFrameworkIdentifier() != null) && projectFileImport.getTargetFrameworkIdentifier()
                .equalsIgnoreCase(TargetFrameworkIdentifier.NETFRAMEWORK.getPresentationName()))
        {
            // The installation extension is reached through the system's installation provider.
            final InstallationExtension installationExtension = (InstallationExtension) softwareSystem
                    .getExtension(ISoftwareSystemProvider.class).getInstallation().getExtension(InstallationExtension.class);

            AbstractAssemblyReferenceLoader targetFrameworkAssemblyResolver = null;

            // The matcher is built from the reference assembly paths that the import reported. It
            // both supplies the profile assemblies and decides which located files count as
            // assembly files.
            targetFrameworkAssemblyResolver = new InstallationProfileMatcher(projectFileImport.getReferenceAssemblyPaths());

            final OperationResultWithOutcome<List<CSharpAssemblyReferenceInfo>> assembliesResult = targetFrameworkAssemblyResolver.getAllAssembliesFromProfile(
                    installationExtension, projectFileImport.getTargetFrameworkIdentifier(), projectFileImport.getTargetFrameworkVersion(), profile);

            // The map keys are lowercase names, so matching ignores case. A LinkedHashMap keeps
            // the profile assemblies first, in their order, followed by the build-executor
            // references that are added.
            final List<CSharpAssemblyReferenceInfo> targetFrameworkAssemblies = assembliesResult.getOutcome();
            final Map<String, CSharpAssemblyReferenceInfo> resultingAssembliesMap = new LinkedHashMap<>();
            for (final CSharpAssemblyReferenceInfo nextAssembly : targetFrameworkAssemblies)
            {
                // If the profile has two assemblies with the same name ignoring case, the later
                // one replaces the earlier one in the map.
                resultingAssembliesMap.put(nextAssembly.getName().toLowerCase(), nextAssembly);
            }

            final List<CSharpAssemblyReferenceInfo> referencesByMsBuild = projectFileImport.getAssemblyReferences();
            for (final CSharpAssemblyReferenceInfo nextMsBuildAssemblyReference : referencesByMsBuild)
            {
                final TFile locatedFile = nextMsBuildAssemblyReference.getFileDeterminedByBuildExecutor();
                // Profile assemblies win. A build-executor reference whose name matches a profile
                // assembly is dropped. For example, if both lists contain "System.Core", the
                // profile's entry is kept.
                final CSharpAssemblyReferenceInfo targetFrameworkProfileAssembly = resultingAssembliesMap.get(nextMsBuildAssemblyReference.getName().toLowerCase());
                if (targetFrameworkProfileAssembly == null)
                {
                    // A reference the build executor could not locate is still added, using only
                    // its name.
                    if (locatedFile == null)
                    {
                        logger.debug("Adding assembly {}", nextMsBuildAssemblyReference.getName());
                        resultingAssembliesMap.put(nextMsBuildAssemblyReference.getName().toLowerCase(), nextMsBuildAssemblyReference);
                    }
                    else
                    if (targetFrameworkAssemblyResolver.isAssemblyFile(locatedFile))
                    {
                        // A located file is kept only if the matcher accepts it as an assembly
                        // file. Other located files are just logged and left out.
                        logger.debug("Adding assembly {}", locatedFile.getAbsolutePath());
                        resultingAssembliesMap.put(nextMsBuildAssemblyReference.getName().toLowerCase(), nextMsBuildAssemblyReference);
                    }
                    else
                    {
                        logger.debug("Ignoring assembly {}", locatedFile.getAbsolutePath());
                    }
                }
            }
            // The map's values are copied into a new list, so the caller does not get a live view
            // of the map.
            return new ArrayList<CSharpAssemblyReferenceInfo>(resultingAssembliesMap.values());
        }

        // mscorlib is removed from the imported references first, comparing names without regard
        // to case. Only the first match is removed.
        removeMscorlibReference(projectFileImport);

        //Get all assemblies from system and installation profiles
        final AssemblyReferenceCollector collector = new AssemblyReferenceCollector(getInstallation());
        // The collected assemblies are used only to find the core assemblies that the system or
        // installation profiles already supply.
        final List<CSharpAssemblyReferenceInfo> allAssemblies = collector.collectAssemblies(profile);

        removeSuperfluousCoreAssemblies(allAssemblies, projectFileImport);

        // This list is changed in place by the substitution and relocation steps below, until it
        // is replaced by the forwarding results.
        List<CSharpAssemblyReferenceInfo> assemblyReferences = projectFileImport.getAssemblyReferences();
        final AssemblyLocator locator = (AssemblyLocator) softwareSystem.getExtension(AssemblyLocator.class);
        // The search path covers only the installation profile directories, with archive detection
        // off. It is used to swap references over to installation-profile files.
        final SearchPath searchPath = new SearchPath(locator.getAllInstallationProfileDirectoryPaths(profile).stream().map(directory -> new TFile(directory))
                .collect(Collectors.toList()), SearchPath.ArchiveDetection.NO);
        changeToMatchingInstallationProfileAssemblies(assemblyReferences, searchPath);

        // Relocation uses the profile's full assembly search path, not just the installation
        // profile directories.
        final SearchPath assemblySearchPath = locator.getAssemblySearchPath(profile);

        // If this is an SDK style project warn the user that the installation profiles do not match the target framework version
        if (projectFileImport.isSdkProject())
        {
            // The comparison uses exact string equality. A reference assembly path counts as
            // missing unless the same text appears in the installation profile directory list, so
            // two different spellings of one directory would raise the warning.
            final List<String> assemblyDirectoryPaths = locator.getAllInstallationProfileDirectoryPaths(profile);
            final List<String> referenceAssemblyPaths = projectFileImport.getReferenceAssemblyPaths();
            if (!assemblyDirectoryPaths.containsAll(referenceAssemblyPaths))
            {
                final String warningMessage = "Module does not reference installation profile matching target framework version '" + profile.getFrameworkVersion().getName() + "'."
                        + "\nThis can result in parsing errors."
                        + "\nConsider fixing this in the C# module configuration.";

                syncResult.addWarning(CSharpCauses.INSTALLATION_PROFILE_REFERENCE_MISSING, warningMessage);
            }
        }

        // The same list is logged before and after relocation, so the debug log shows which
        // references relocation was able to fill in.
        if (logger.isDebugEnabled())
        {
            logAssembliesWithoutFile(assemblyReferences);
        }

        // The relocation results and messages are collected in the sync result.
        locator.relocateAssemblies(workerContext, assemblySearchPath, projectFileImport.getNugetPackageFolders(), projectFileImport.getTargetFrameworkMoniker(),
                assemblyReferences, syncResult);

        if (logger.isDebugEnabled())
        {
            logAssembliesWithoutFile(assemblyReferences);
        }

        // The order matters here. Forwarded-to assemblies are added while the forwarding ones are
        // still present, and only afterwards are the forwarding ones removed.
        assemblyReferences = resolveForwardingAssemblies(assemblyReferences, locator, assemblySearchPath, projectFileImport.getNugetPackageFolders(),
                projectFileImport.getTargetFrameworkMoniker(), syncResult);

        assemblyReferences = removeForwardingAssemblies(assemblyReferences);
        return assemblyReferences;
    }

    /**
     * If the path to the referenced assembly file matches an assembly file in an installation profile,
     * change the assembly reference to point to that location.
     */
    private static void changeToMatchingInstallationProfileAssemblies(final List<CSharpAssemblyReferenceInfo> assemblyReferences, final SearchPath searchPath)
    {
        // Each reference is looked up by its name plus the default assembly extension, and the
        // first hit in the search path is used. On a hit, the hint path and the build-executor
        // file are cleared, which leaves the installation-profile file as the reference's only
        // location.
        assert assemblyReferences != null : "Parameter 'assemblyReferences' of method 'changeToMatchingInstallationProfileAssemblies' must not be null";
        assert searchPath != null : "Parameter 'searchPath' of method 'changeToMatchingInstallationProfileAssemblies' must not be null";

        for (final CSharpAssemblyReferenceInfo next : assemblyReferences)
        {
            final TFile alternative = searchPath.locateFile(next.getName() + CSharpFileType.ASSEMBLY.getDefaultExtension());
            if (alternative != null)
            {
                logger.debug("Replacing assembly file {} with alternative {} from installation profile", next.getFile(), alternative);
                next.setFile(alternative);
                next.setHintPath(null);
                next.setFileDeterminedByBuildExecutor(null);
            }
            else
            {
                logger.debug("No alternative in installation profile found for assembly file {}", next.getFile());
            }
        }
    }

    /**
     * Only the first reference named mscorlib, ignoring case, is removed. Any later duplicates
     * stay.
     */
    private void removeMscorlibReference(final VsProjectImportModuleDto projectFileImport)
    {
        final Optional<CSharpAssemblyReferenceInfo> coreDll = projectFileImport.getAssemblyReferences().stream()
                .filter(ref -> ref.getName().equalsIgnoreCase(CoreDLL.MSCORLIB.getPresentationName())).findFirst();

        if (coreDll.isPresent())
        {
            projectFileImport.removeAssembly(coreDll.get());
        }
    }

    /**
     * Logs every reference that lacks either a file or a build-executor file, including references
     * that have one of the two but not the other.
     */
    public static void logAssembliesWithoutFile(final List<CSharpAssemblyReferenceInfo> assemblyReferences)
    {
        assemblyReferences.stream().filter(ref -> (ref.getFile() == null) || (ref.getFileDeterminedByBuildExecutor() == null)).forEach(ref -> {
            logger.debug("reference " + ref.getName() + ", file=" + (ref.getFile() != null ? ref.getFile().getNormalizedAbsolutePath() : "")
                    + ", determinedByExecutor=" + (ref.getFileDeterminedByBuildExecutor() != null ? ref.getFileDeterminedByBuildExecutor().getNormalizedAbsolutePath() : ""));
        });
    }

    /**
     * Copies the file of every C# source file found anywhere below the module into the profile.
     * This replaces the profile's previous source list.
     */
    private void transferSourceFilesToProfile(final CSharpProjectFileBasedModule module, final VsProjectImportModuleProfile profile)
    {
        assert module != null : "Parameter 'module' of method 'transferSourceFilesToProfile' must not be null";
        assert profile != null : "Parameter 'profile' of method 'transferSourceFilesToProfile' must not be null";

        final List<TFile> sourceFiles = new ArrayList<>();
        for (final CSharpSourceFile file : module.getChildrenRecursively(CSharpSourceFile.class, CSharpSourceFile.class))
        {
            sourceFiles.add(file.getFile());
        }
        profile.setCSharpSourceFiles(sourceFiles);
    }

    /** 
     * Removes assemblies that forward type information to other assemblies.
     */
    private List<CSharpAssemblyReferenceInfo> removeForwardingAssemblies(final List<CSharpAssemblyReferenceInfo> assemblyReferences)
    {
        // The forwarding references are logged, and the non-forwarding ones are returned in their
        // original order as a new list. The input list is not changed.
        assert assemblyReferences != null : "Parameter 'assemblyReferences' of method 'removeForwardingAssemblies' must not be null";
        final List<CSharpAssemblyReferenceInfo> removed = assemblyReferences.stream().filter(ref -> ref.isForwarding()).collect(Collectors.toList());

        if (!removed.isEmpty())
        {
            logger.info("Ignoring forwarding assemblies: {}", removed);
        }
        return assemblyReferences.stream().filter(ref -> !ref.isForwarding()).collect(Collectors.toList());
    }

    /**
     * Returns the given references extended by the assemblies that the forwarding assemblies forward to.
     */
    private List<CSharpAssemblyReferenceInfo> resolveForwardingAssemblies(final List<CSharpAssemblyReferenceInfo> originalReferences, final AssemblyLocator locator,
            final SearchPath assemblySearchPath, final List<String> nugetPackageFolders, final String targetFrameworkMoniker, final OperationResult result)
    {
        // The first list gathers the forwarded-to assemblies, deduplicated by name ignoring case.
        // The second is the growing result, which starts as a copy of the original references.
        final List<CSharpAssemblyReferenceInfo> referencesOfForwardingAssemblies = new ArrayList<>();
        final List<CSharpAssemblyReferenceInfo> assemblyReferencesWithForwardedToAssemblies = new ArrayList<>(originalReferences);

        for (final CSharpAssemblyReferenceInfo reference : originalReferences)
        {
            if (!reference.isForwarding())
            {
                continue;
            }

            logger.debug("Assembly reference " + (reference.isLocated() ? "set to: " + reference.getFile() : "not located"));
            // Forwarding references that are not located, or that are represented by a module, are
            // skipped. Their forwarding names cannot be read without a located file.
            if (!reference.isLocated() || reference.isRepresentedByModule())
            {
                continue;
            }

            // The working result list is passed in so that names already referenced are not looked
            // up again.
            final List<CSharpAssemblyReferenceInfo> additionalReferences = getReferencesOfForwardingAssembly(reference, assemblyReferencesWithForwardedToAssemblies, locator,
                    assemblySearchPath, nugetPackageFolders, targetFrameworkMoniker, result);

            if (!additionalReferences.isEmpty())
            {
                for (final CSharpAssemblyReferenceInfo next : additionalReferences)
                {
                    // Different forwarding assemblies can forward to the same assembly. Only the
                    // first occurrence of each name, ignoring case, is kept.
                    if (!referencesOfForwardingAssemblies.stream().anyMatch(ref -> ref.getName().equalsIgnoreCase(next.getName())))
                    {
                        referencesOfForwardingAssemblies.add(next);
                        logger.info(next.getName() + " is forwarded to by " + reference.getName());
                    }
                }
            }
        }

        for (final CSharpAssemblyReferenceInfo next : referencesOfForwardingAssemblies)
        {
            // If a reference with the same name already exists, only its file is replaced.
            // Otherwise the forwarded-to assembly is appended. A match can occur through chained
            // forwarding, because nested lookups check only the names collected so far.
            final Optional<CSharpAssemblyReferenceInfo> match = assemblyReferencesWithForwardedToAssemblies.stream().filter(ref -> ref.getName().equalsIgnoreCase(next.getName()))
                    .findFirst();

            if (match.isPresent())
            {
                //replace file
                match.get().setFile(next.getFile());
                continue;
            }
            logger.info("Adding assembly '" + next + "', referenced by forwarding assembly.");
            assert !next.isForwarding() : "assembly '" + next.getName() + "' must not be forwarding";
            assemblyReferencesWithForwardedToAssemblies.add(next);
        }
        return assemblyReferencesWithForwardedToAssemblies;
    }

    /**
     * Returns the non-forwarding assemblies reached from one forwarding assembly, following chains
     * recursively. Each new name becomes a virtual, module-scoped reference that is relocated
     * before it is checked.
     */
    private List<CSharpAssemblyReferenceInfo> getReferencesOfForwardingAssembly(final CSharpAssemblyReferenceInfo reference,
            final List<CSharpAssemblyReferenceInfo> assemblyReferences, final AssemblyLocator locator, final SearchPath searchPath, final List<String> nugetPackageFolders,
            final String targetFrameworkMoniker, final OperationResult result)
    {
        assert reference != null : "Parameter 'reference' of method 'getReferencesOfForwardingAssembly' must not be null";
        assert assemblyReferences != null : "Parameter 'assemblyReferences' of method 'getReferencesOfForwardingAssembly' must not be null";
        assert locator != null : "Parameter 'locator' of method 'getReferencesOfForwardingAssembly' must not be null";
        assert searchPath != null : "Parameter 'searchPath' of method 'getReferencesOfForwardingAssembly' must not be null";
        assert result != null : "Parameter 'result' of method 'getReferencesOfForwardingAssembly' must not be null";

        final List<CSharpAssemblyReferenceInfo> references = new ArrayList<>();
        //Forwarding assembly need to be located before we can read forwarding assembly names
        locator.relocateAssembly(reference, searchPath, nugetPackageFolders, targetFrameworkMoniker, result);
        // The forwarding names, with their versions, are read from the assembly file located just
        // above.
        final List<Pair<String, Version>> referencedAssemblies = reference.getForwardingAssemblyNames();
        if (!referencedAssemblies.isEmpty())
        {
            for (final Pair<String, Version> next : referencedAssemblies)
            {
                //Make sure that we do not add names, that we have already
                if (!assemblyReferences.stream().anyMatch(ref -> ref.getName().equalsIgnoreCase(next.getFirst())))
                {

                    // The new reference is virtual and module-scoped, and it takes the version
                    // stated by the forwarding metadata.
                    final CSharpAssemblyReferenceInfo assemblyInfo = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, next.getFirst(), null);
                    assemblyInfo.setVirtual(true);
                    assemblyInfo.setVersion(next.getSecond().toString());
                    logger.info(reference.getName() + " is forwarding to " + next.getFirst() + ". Trying to locate it.");

                    locator.relocateAssembly(assemblyInfo, searchPath, nugetPackageFolders, targetFrameworkMoniker, result);

                    // A reference that could not be located is only logged. It is still added
                    // below unless it is reported as forwarding.
                    if (!assemblyInfo.isLocated())
                    {
                        logger.info("Failed to locate assembly " + next.getFirst() + " which is forwarded to by " + reference.getName());
                    }

                    // For a chain, the nested call deduplicates only against the references
                    // collected in this call, not against the caller's list.
                    if (assemblyInfo.isForwarding())
                    {
                        //Forwarding assemblies can form a chain, follow it
                        references.addAll(getReferencesOfForwardingAssembly(assemblyInfo, references, locator, searchPath, nugetPackageFolders, targetFrameworkMoniker, result));
                    }
                    else
                    {
                        references.add(assemblyInfo);
                    }
                }
            }
        }
        else
        {
            return references;
        }

        return references;
    }

    /**
     * Removes imported references that duplicate core assemblies supplied by the system or
     * installation profiles. This changes the import result in place.
     */
    private void removeSuperfluousCoreAssemblies(final List<CSharpAssemblyReferenceInfo> allAssemblies, final VsProjectImportModuleDto projectFileImport)
    {
        assert projectFileImport != null : "Parameter 'projectFileImport' of method 'removeSuperfluousCoreAssemblies' must not be null";

        // Core names are lowercased so that the comparisons below ignore case.
        final Set<String> coreDllNames = CoreDLL.getCoreAssemblyNames().stream().map(n -> n.toLowerCase()).collect(Collectors.toSet());

        //Core assemblies provided by system or installation profiles
        final List<String> coreAssembliesOnSystemOrInstallationProfile = allAssemblies.stream()
                .filter(assembly -> assembly.getOrigin() != SettingScope.MODULE && coreDllNames.contains(assembly.getName().toLowerCase()))
                .map(assembly -> assembly.getName().toLowerCase()).collect(Collectors.toList());

        // If no profile outside module scope supplies a core assembly, nothing is removed.
        if (coreAssembliesOnSystemOrInstallationProfile.size() == 0)
        {
            return;
        }

        final List<CSharpAssemblyReferenceInfo> toRemove = new ArrayList<>();

        for (final CSharpAssemblyReferenceInfo nextRef : projectFileImport.getAssemblyReferences())
        {
            // All four conditions must hold: the reference is not located, it is virtual, the
            // build executor did not locate it, and a non-module profile supplies the same core
            // name. A virtual core reference that the build executor found a file for is kept.
            if (!nextRef.isLocated() && nextRef.isVirtual() && !nextRef.isLocatedByBuildExecutor() && coreAssembliesOnSystemOrInstallationProfile.contains(nextRef.getName().toLowerCase()))
            {
                toRemove.add(nextRef);
            }
        }

        // Removal happens after the scan, so the import's list is not changed while it is being
        // iterated.
        for (final CSharpAssemblyReferenceInfo nextRef : toRemove)
        {
            projectFileImport.removeAssembly(nextRef);
        }
    }

    private Installation getInstallation()
    {
        // The installation is looked up on each call, not cached.
        return softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation();
    }

    /**
     * This package-private overload neither refreshes workspace references nor notifies about
     * external workspace changes.
     */
    boolean applyModuleProfileDelta(final AbstractModuleProfileDelta profileDelta)
    {
        return applyModuleProfileDelta(profileDelta, false, false);
    }

    /**
     * Returns <code>true</code> if profileDelta was applied.
     */
    public boolean applyModuleProfileDelta(final AbstractModuleProfileDelta profileDelta, final boolean notifyAboutExternalWorkspaceChanges)
    {
        // This public overload always refreshes workspace references after applying the delta.
        return applyModuleProfileDelta(profileDelta, notifyAboutExternalWorkspaceChanges, true);
    }

    /**
     * Applies a module delta, locates the assemblies, validates the module, and optionally
     * refreshes workspace references. It returns false, without setting the reparse or save flags,
     * when a project-file profile keeps its installation profiles and assembly directories.
     */
    private boolean applyModuleProfileDelta(final AbstractModuleProfileDelta profileDelta, final boolean notifyAboutExternalWorkspaceChanges,
            final boolean refreshWorkspaceReferences)
    {
        assert profileDelta != null : "Parameter 'profileDelta' of method 'applyModuleProfileDelta' must not be null";
        assert profileDelta.getOriginalProfile() instanceof AbstractModuleProfile : "Wrong type: " + profileDelta.getOriginalProfile().getClass().getCanonicalName();

        final AbstractModuleProfile profile = (AbstractModuleProfile) profileDelta.getOriginalProfile();
        final CSharpModule module = profile.getParent(CSharpModule.class);
        // Issues are cleared before applying, so the validator below can add fresh ones for the
        // new state.
        profile.removeIssues();
        profileDelta.applyDetails();

        final AssemblyLocator assemblyLocator = (AssemblyLocator) softwareSystem.getExtension(AssemblyLocator.class);
        final SearchPath searchPath = assemblyLocator.getAssemblySearchPath(profile);
        // The target framework moniker and the NuGet folders are used only for project-file
        // profiles. Manual profiles relocate with null and an empty list.
        String targetFrameworkMoniker = null;
        final List<String> nugetPackageFolders = new ArrayList<>();
        if (profile instanceof VsProjectImportModuleProfile)
        {
            final CSharpProjectFile projectFile = (CSharpProjectFile) ((ModuleSettings) profile.getParent(ModuleSettings.class)).getUniqueChild(CSharpProjectFile.class);
            if (projectFile != null)
            {
                nugetPackageFolders.addAll(projectFile.getNugetPackageFolders());
            }
            targetFrameworkMoniker = ((VsProjectImportModuleProfile) profile).getTargetFrameworkMoniker();
        }
        // Implicit core DLLs are added to the profile first and located right away. Their results
        // go to throwaway operation results, so failures here produce no messages.
        for (final CSharpAssemblyReferenceInfo added : CSharpSystemSettingsExtension.addImplicitCoreDllsToProfile(
                ((ISoftwareSystemProvider) softwareSystem.getExtension(ISoftwareSystemProvider.class)).getInstallation(), profile))
        {
            assemblyLocator.relocateAssembly(added, searchPath, nugetPackageFolders, targetFrameworkMoniker, new OperationResult("Locate assembly"));
        }

        // Any other assemblies of the profile that are still not located get one more relocation
        // attempt.
        for (final CSharpAssemblyReferenceInfo ref : profile.getAssemblies())
        {
            if (!ref.isLocated())
            {
                assemblyLocator.relocateAssembly(ref, searchPath, nugetPackageFolders, targetFrameworkMoniker, new OperationResult("Locate assembly"));
            }
        }

        //Validate module settings
        final ModuleSettings moduleSettings = (ModuleSettings) profile.getParent(ModuleSettings.class);
        // The validator checks assemblies but does not relocate them, since relocation has just
        // been done above.
        final CSharpModuleSettingsValidator settingsValidator = new CSharpModuleSettingsValidator(assemblyLocator, moduleSettings, getInstallationProvider(), true, false);
        settingsValidator.validateWithIssues(true);

        if (refreshWorkspaceReferences)
        {
            final ICSharpWorkspaceProvider workspaceExtension = (ICSharpWorkspaceProvider) softwareSystem.getExtension(ICSharpWorkspaceProvider.class);
            workspaceExtension.refreshReferences(module, notifyAboutExternalWorkspaceChanges);
        }

        //No reparse needed for project file based modules if installation profiles and assembly directories are unchanged
        if (profile instanceof VsProjectImportModuleProfile)
        {
            // For a project-file profile, equal installation profile ids and equal
            // assembly-directory text mean the parse input is unchanged. In that case the method
            // returns false, even though the delta was applied and validated.
            if (profileDelta.getInstallationProfileIds().equals(profileDelta.getOriginalInstallationProfileIds())
                    && profileDelta.getAssemblyDirectoriesTemplateText().equals(profileDelta.getOriginalAssemblyDirectoriesText()))
            {
                return false;
            }
        }

        // Every other applied delta marks the system as needing both a reparse and a save.
        softwareSystem.setNeedsReparse(true);
        softwareSystem.setNeedsSave(true);
        return true;
    }

    @Override
    public OperationResult applyProfileDeltas(final IWorkerContext workerContext, final SystemProfileDelta systemProfileDelta,
            final Map<String, AbstractModuleProfileDelta> moduleProfileMap, final boolean ignoreWarnings)
    {
        final OperationResult result = new OperationResult("Update C# profiles");
        boolean changeDetected = false;
        // The modification is prepared before any running analyzers are reset and before any
        // profile is changed.
        softwareSystem.getExtension(SystemModificationExtension.class).prepareModification();

        // Analyzers that are currently running are reset here and restarted with the same set once
        // all deltas are processed.
        final Set<AnalyzerGroup> analyzersToRestart = softwareSystem
                .getExtension(AnalyzerExecutionExtension.class)
                .resetAnalyzers(Collections.emptySet(), ResetMode.CURRENTLY_RUNNING);

        final InstallationExtension installationExtension = getInstallationProvider();
        final AssemblyLocator assemblyLocator = (AssemblyLocator) softwareSystem.getExtension(AssemblyLocator.class);
        if (systemProfileDelta.isModified())
        {
            final CSharpSystemSettings systemSettings = softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(CSharpSystemSettings.class);
            // The system delta is applied and then disposed. The system settings are then
            // revalidated with assembly validation and relocation on.
            systemProfileDelta.applyDetails();
            systemProfileDelta.dispose();
            changeDetected = true;

            final CSharpSystemSettingsValidator validator = new CSharpSystemSettingsValidator(assemblyLocator, systemSettings, installationExtension, true, true);
            validator.validateWithIssues(true);
        }

        // The system change is captured separately, so a system-level change revalidates every
        // module and renews its signature, even modules whose own delta is unmodified.
        final boolean systemProfileChanged = changeDetected;
        for (final Map.Entry<String, AbstractModuleProfileDelta> entry : moduleProfileMap.entrySet())
        {
            final AbstractModuleProfileDelta profileDelta = entry.getValue();
            boolean moduleProfileChanged = false;
            if (profileDelta.isModified())
            {
                // Only modified module deltas are applied. The public overload is used, so
                // workspace references are refreshed without notification.
                moduleProfileChanged = applyModuleProfileDelta(profileDelta, false);
            }
            final SystemOrModuleProfile profile = profileDelta.getOriginalProfile();

            if (moduleProfileChanged || systemProfileChanged)
            {
                final CSharpModuleSettingsValidator validator = new CSharpModuleSettingsValidator(assemblyLocator, (ModuleSettings) profile.getParent(ModuleSettings.class),
                        installationExtension, true, true);

                validator.validateWithIssues(true);
                final ModuleSettings moduleSettings = (ModuleSettings) profile.getParent(ModuleSettings.class);

                moduleSettings.removeChildren(ModuleSettingsSignature.class);
                // The signature is recreated. For a project-file module its timestamp is set to
                // -1, which never equals a file's last-modified time, so the next synchronization
                // imports the file again.
                final ModuleSettingsSignature signatureElement = createSignatureElement((CSharpModule) moduleSettings.getParent(CSharpModule.class));
                moduleSettings.addChild(signatureElement);
                if (signatureElement instanceof ModuleSettingsSignatureWithTimestamp)
                {
                    ((ModuleSettingsSignatureWithTimestamp) signatureElement).setTimestamp(-1);
                }
            }

            changeDetected = moduleProfileChanged || changeDetected;
            // Every module delta is disposed, whether it was applied or not.
            profileDelta.dispose();
        }

        // Core DLL locations are checked after every call, even when no change was detected.
        checkCoreDllLocations();

        // Settings-change notification, the save flag and the model finish run only if at least
        // one profile was applied.
        if (changeDetected)
        {
            SystemSettingsChangeSupport.settingsChanged(softwareSystem, result);
            softwareSystem.setNeedsSave(true);
            finishModelProcessor.finishModel(workerContext, softwareSystem, EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED), result);
        }

        softwareSystem.getExtension(AnalyzerExecutionExtension.class)
                .restartAnalyzers(analyzersToRestart);
        return result;
    }

    /**
     * Revalidates the system settings and renews the module signatures after an installation profile has changed.
     * @param profileId the id of the installation profile that has changed.
     */
    public void onInstallationProfileChanged(final String profileId)
    {
        logger.debug("Installation profile '" + profileId + "' has changed!");
        // Systems loaded from a snapshot ignore installation profile changes.
        if (softwareSystem.getMode() == SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT)
        {
            return;
        }

        boolean needsReparse = false;
        final SystemSettings systemSettings = softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(CSharpSystemSettings.class);
        final SystemProfile systemProfile = systemSettings.getUniqueChild(SystemProfile.class);

        // If the system profile references the changed installation profile, the system is
        // revalidated without assembly validation or relocation, and a reparse is requested.
        if (systemProfile.getInstallationProfileIds().contains(profileId))
        {
            needsReparse = true;
            final CSharpSystemSettingsValidator systemValidator = getSystemValidator(false, false);
            systemValidator.validateWithIssues(true);
        }

        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        // Every C# module gets a new signature, whether or not it references the profile. A module
        // requests a reparse only when one of its installation profile ids matches.
        for (final CSharpModule module : workspace.getChildren(CSharpModule.class))
        {
            final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
            final AbstractModuleProfile profile = moduleSettings.getUniqueChild(AbstractModuleProfile.class);

            if (profile.getAllInstallationProfileIds().contains(profileId))
            {
                needsReparse = true;
            }

            moduleSettings.removeChildren(ModuleSettingsSignature.class);

            // For project-file modules the new signature takes the file's current timestamp, so
            // their project files are not imported again because of this.
            moduleSettings.addChild(createSignatureElement(module));
        }

        // The model is finished only if the system or some module used the changed profile.
        if (needsReparse)
        {
            softwareSystem.setNeedsReparse(true);
            finishModelProcessor.finishModel(DefaultWorkerContext.INSTANCE, softwareSystem,
                    EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED), new OperationResult("Changed installation profile"));
        }
    }

    public static CSharpModuleSettingsValidator getModuleValidator(final AssemblyLocator assemblyLocator, final Installation installation, final CSharpModule module,
            final boolean validateAssemblies, final boolean relocateAssemblies)
    {
        assert assemblyLocator != null : "Parameter 'assemblyLocator' of method 'getModuleValidator' must not be null";
        assert installation != null : "Parameter 'installation' of method 'getModuleValidator' must not be null";
        assert module != null : "Parameter 'module' of method 'getModuleValidator' must not be null";

        // The installation extension is taken from the installation that is passed in, not from a
        // system.
        final InstallationExtension instProvider = (InstallationExtension) installation.getExtension(InstallationExtension.class);

        // Manual modules get the general module validator, and project-file modules get the
        // import-specific one. Any other module type gets null.
        if (module instanceof CSharpManualModule)
        {
            return new CSharpModuleSettingsValidator(assemblyLocator, (ModuleSettings) module.getUniqueChild(ModuleSettings.class), instProvider, validateAssemblies,
                    relocateAssemblies);
        }

        if (module instanceof CSharpProjectFileBasedModule)
        {
            return new VsProjectImportModuleValidator(assemblyLocator, (ModuleSettings) module.getUniqueChild(ModuleSettings.class), instProvider, validateAssemblies,
                    relocateAssemblies);
        }

        return null;
    }

    @Override
    public IPathValidator createPathValidator()
    {
        // Paths are accepted as long as they are readable directories.
        return new StandardDirectoryValidator(StandardDirectoryValidator.Permission.READ);
    }

    @Override
    public IAssemblyDirectoryCollector createAssemblyDirectoryCollector()
    {
        return new FileSystemAssemblyDirectoryCollector();
    }

    public CSharpSystemSettingsValidator getSystemValidator(final boolean validateAssemblies, final boolean relocateAssemblies)
    {
        // Each call builds a new validator over the current C# system settings with the requested
        // flags.
        final Installation installation = getInstallation();
        return new CSharpSystemSettingsValidator((AssemblyLocator) softwareSystem.getExtension(AssemblyLocator.class),
                softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(CSharpSystemSettings.class),
                (InstallationExtension) installation.getExtension(InstallationExtension.class), validateAssemblies, relocateAssemblies);
    }

    /**
     * Every installation profile id that the installation extension cannot resolve is collected
     * and stored on the delta. When all ids resolve, the delta gets an empty list.
     */
    private void validateReferences(final SystemOrModuleProfile profile, final SystemOrModuleProfileDelta delta, final InstallationExtension instProvider)
    {
        assert profile != null : "Parameter 'profile' of method 'validateReferences' must not be null";
        assert delta != null : "Parameter 'delta' of method 'validateReferences' must not be null";
        assert instProvider != null : "Parameter 'instProvider' of method 'validateReferences' must not be null";

        // The ids are copied before the loop, so the loop does not iterate the profile's own list.
        final List<String> referencedInstallationProfiles = new ArrayList<>(profile.getInstallationProfileIds());
        final List<String> invalidReferences = new ArrayList<>();
        for (final String profileId : referencedInstallationProfiles)
        {
            if (instProvider.getProfile(profileId, new OperationResult("Checking profile '" + profileId + "'")) == null)
            {
                invalidReferences.add(profileId);
            }
        }
        delta.setInvalidProfileReferences(invalidReferences);
    }

    private InstallationExtension getInstallationProvider()
    {
        final InstallationExtension instProvider = (InstallationExtension) getInstallation().getExtension(InstallationExtension.class);
        return instProvider;
    }

    public static boolean needToAddCoreDlls(final Installation installation)
    {
        assert installation != null : "Parameter 'installation' of method 'needToAddCoreDlls' must not be null";
        //Core dlls are needed unless the project file parser is used as build executor
        final CSharpInstallationSettings instSettings = installation.getUniqueExistingChild(CSharpInstallationSettings.class);
        final BuildExecutorInfo executorInfo = instSettings.getUniqueExistingChild(BuildExecutorInfo.class);
        // Any executor type other than the project file parser returns true.
        if (executorInfo.getExecutorType() != CSharpBuildExecutorType.PROJECT_FILE_PARSER)
        {
            return true;
        }
        return false;
    }

    /**
     * Check for core dlls and add them as virtual assemblies if they are not found yet.
     * Returns the added assemblies.
     */
    static List<CSharpAssemblyReferenceInfo> addImplicitCoreDllsToProfile(final Installation installation, final AbstractModuleProfile profile)
    {
        // The map goes from lowercase name to presentation name. Each assembly the profile can
        // already see removes the entry whose key equals its id. The remaining entries are added
        // as virtual, module-scoped references, and these new references are returned.
        assert installation != null : "Parameter 'installation' of method 'addImplicitCoreDllsToProfile' must not be null";
        assert profile != null : "Parameter 'profile' of method 'addImplicitCoreDllsToProfile' must not be null";

        final Map<String, String> coreDllsToAdd = new HashMap<>();
        for (final CoreDLL next : CoreDLL.values())
        {
            coreDllsToAdd.put(next.getPresentationName().toLowerCase(), next.getPresentationName());
        }

        final AssemblyReferenceCollector collector = new AssemblyReferenceCollector(installation);
        for (final CSharpAssemblyReferenceInfo next : collector.collectAssemblies(profile))
        {
            coreDllsToAdd.remove(next.getId());
        }

        if (coreDllsToAdd.isEmpty())
        {
            // If every core DLL is already visible, the profile is left unchanged.
            return Collections.emptyList();
        }

        final List<CSharpAssemblyReferenceInfo> added = new ArrayList<>();
        // The new references are appended to a copy of the profile's list, which is then set back
        // on the profile. They follow the iteration order of the HashMap.
        final List<CSharpAssemblyReferenceInfo> assemblies = new ArrayList<>(profile.getAssemblies());
        for (final String nextToAdd : coreDllsToAdd.values())
        {
            final CSharpAssemblyReferenceInfo info = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, nextToAdd, null);
            info.setVirtual(true);
            assemblies.add(info);
            added.add(info);
        }
        profile.setAssemblies(assemblies);
        return added;
    }

    public static ModuleSettingsSignature createSignatureElement(final CSharpModule module)
    {
        assert module != null : "Parameter 'module' of method 'createSignatureElement' must not be null";

        // Manual modules get a signature without a timestamp, and project-file modules get one
        // with a timestamp. For any other type the method asserts and returns null.
        if (module.getType() == CSharpModuleType.MANUAL)
        {
            return createManualModuleSignature((CSharpManualModule) module);
        }
        else
        if (module.getType() == CSharpModuleType.PROJECT_FILE_IMPORT)
        {
            return createProjectFileSignatureWithTimestamp((CSharpProjectFileBasedModule) module);
        }
        assert false : "Unsupported module type: " + module.getType().getStandardName();
        return null;
    }

    private static ModuleSettingsSignature createManualModuleSignature(final CSharpManualModule module)
    {
        assert module != null : "Parameter 'module' of method 'createSignatureElement' must not be null";

        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
        final ManualModuleProfile profile = settings.getUniqueChild(ManualModuleProfile.class);

        final String hexEncodedSignature;
        // The signature of a manual module depends only on its normalized preprocessor symbols
        // text.
        final String signature = normalizePreprocessorText(profile.getPreprocessorSymbolsTemplateText());

        //An empty signature is stored as a single blank, so that it differs from having no signature at all
        if (signature.length() == 0)
        {
            hexEncodedSignature = " ";
        }
        else
        {
            hexEncodedSignature = HashSupport.SHA.getHexString(signature);
        }

        // The hex hash, or the single blank, becomes the signature's name. That name is what later
        // signature comparisons use.
        final ModuleSettingsSignature signatureElement = new ModuleSettingsSignature(settings, hexEncodedSignature);
        return signatureElement;
    }

    private static String normalizePreprocessorText(final String preprocessorTemplateText)
    {
        // Both kinds of signature pass preprocessor text through this helper, so they normalize it
        // the same way.
        return StringUtility.harmonizeNewLineBreaks(preprocessorTemplateText);
    }

    private static ModuleSettingsSignatureWithTimestamp createProjectFileSignatureWithTimestamp(final CSharpProjectFileBasedModule module)
    {
        assert module != null : "Parameter 'module' of method 'createSignatureElement' must not be null";

        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
        final CSharpProjectFile projectFile = settings.getUniqueChild(CSharpProjectFile.class);
        final VsProjectImportModuleProfile moduleProfile = (VsProjectImportModuleProfile) settings.getUniqueChild(VsProjectImportModuleProfile.class);

        // This variant uses the preprocessor symbols and Visual Studio version currently applied
        // on the profile, not any pending delta.
        final ModuleSettingsSignatureWithTimestamp signatureElement = createProjectFileSignatureWithTimestamp(settings, projectFile,
                moduleProfile.getPreprocessorSymbolsTemplateText(), moduleProfile.getVisualStudioVersion());
        return signatureElement;
    }

    /**
     * The plain string is the project path, configuration, platform and, if present, a solution
     * path, each followed by the separator, then the preprocessor text and the version text with
     * no separators. The SHA hex of this string is the name compared during synchronization, and
     * the plain string is stored as well.
     */
    private static ModuleSettingsSignatureWithTimestamp createProjectFileSignatureWithTimestamp(final ModuleSettings settings,
            final CSharpProjectFile projectFile, final String preprocessorSymbolsText, final Version visualStudioVersion)
    {
        assert settings != null : "Parameter 'settings' of method 'createSignatureElement' must not be null";
        assert projectFile != null : "Parameter 'projectFile' of method 'createSignatureElement' must not be null";

        final StringBuilder signatureString = new StringBuilder();
        signatureString.append(projectFile.getAbsolutePath()).append(SIGNATURE_SEPARATOR);
        signatureString.append(projectFile.getConfiguration()).append(SIGNATURE_SEPARATOR);
        signatureString.append(projectFile.getPlatform()).append(SIGNATURE_SEPARATOR);

        // The solution file takes precedence over the solution directory. If neither is set, no
        // solution part is added.
        if (projectFile.getSolutionFile() != null)
        {
            signatureString.append(projectFile.getSolutionFile().getNormalizedAbsolutePath()).append(SIGNATURE_SEPARATOR);
        }
        else
        if (projectFile.getSolutionDir() != null)
        {
            signatureString.append(projectFile.getSolutionDir().getNormalizedAbsolutePath()).append(SIGNATURE_SEPARATOR);
        }
        if (preprocessorSymbolsText != null)
        {
            signatureString.append(normalizePreprocessorText(preprocessorSymbolsText));
        }
        if (visualStudioVersion != null)
        {
            signatureString.append(visualStudioVersion.toString());
        }
        final String plainSignatureString = signatureString.toString();
        final String hexEncodedSignature = HashSupport.SHA.getHexString(plainSignatureString);
        final ModuleSettingsSignatureWithTimestamp signature = new ModuleSettingsSignatureWithTimestamp(settings, hexEncodedSignature, plainSignatureString);
        // The timestamp is the project file's current last-modified time, which the
        // synchronization shortcut compares against.
        signature.setTimestamp(projectFile.getFile().lastModified());

        return signature;
    }

    /**
     * Rebuilds the profile's assembly references and project references from the module's outgoing
     * workspace dependencies. Both lists are replaced completely, and dependency types that are
     * not handled are skipped.
     */
    public static void initializeProfiles(final SoftwareSystem softwareSystem, final CSharpProjectFileBasedModule module)
    {
        final ModuleSettings settings = (ModuleSettings) module.getUniqueChild(ModuleSettings.class);
        final VsProjectImportModuleProfile profile = (VsProjectImportModuleProfile) settings.getUniqueChild(VsProjectImportModuleProfile.class);
        assert profile != null : "Parameter 'profile' of method 'initializeProfiles' must not be null";

        final List<CSharpAssemblyReferenceInfo> assemblies = new ArrayList<CSharpAssemblyReferenceInfo>();
        final List<CSharpProjectReferenceInfo> projectRefs = new ArrayList<CSharpProjectReferenceInfo>();

        // The target framework values are computed once and written into every project-to-assembly
        // dependency's data, which changes those dependencies.
        final String targetFrameworkIdentifier = VsProjectImportModuleProfile.convertTargetFrameworkIdentifierForFolderName(profile.getTargetFrameworkIdentifier());
        final String targetFrameworkVersion = profile.getFrameworkVersion().getName();
        for (final WorkspaceDependency nextDependency : module.getOutgoingWorkspaceDependencies())
        {
            if (nextDependency instanceof CSharpVisualStudioProjectToAssemblyWorkspaceDependency)
            {
                final CSharpVisualStudioProjectToAssemblyWorkspaceDependency dependency = (CSharpVisualStudioProjectToAssemblyWorkspaceDependency) nextDependency;
                TFile hintPath = null;

                final WorkspaceDependency.AdditionalDependencyData additionalDependencyData = dependency.getAdditionalDependencyData();
                assert additionalDependencyData != null : "AdditionalDependencyData must not be null";
                assert additionalDependencyData instanceof CSharpVisualStudioProjectToAssemblyWorkspaceDependency.ProjectToAssemblyDependencyData : "Unexpected class '"
                        + additionalDependencyData.getClass().getCanonicalName();

                final CSharpVisualStudioProjectToAssemblyWorkspaceDependency.ProjectToAssemblyDependencyData dependencyData = (CSharpVisualStudioProjectToAssemblyWorkspaceDependency.ProjectToAssemblyDependencyData) additionalDependencyData;
                dependencyData.setTargetFrameworkIdentifier(targetFrameworkIdentifier);
                dependencyData.setTargetFrameworkVersion(targetFrameworkVersion);
                // A relative hint path is resolved against the system directory and normalized. An
                // absolute hint path is used as it stands.
                if (dependencyData.getHintPath() != null)
                {
                    if (FileUtility.isRelativePath(dependencyData.getHintPath()))
                    {
                        hintPath = new TFile(softwareSystem.getDirectoryFile(), dependencyData.getHintPath()).getNormalizedAbsoluteFile();
                    }
                    else
                    {
                        hintPath = new TFile(dependencyData.getHintPath());
                    }
                }

                // The reference is module-scoped and named after the dependency's target. Version
                // and required framework are set only when the dependency data has them.
                final CSharpAssemblyReferenceInfo assemblyInfo = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, nextDependency.getToName(), null);
                assemblyInfo.setHintPath(hintPath);
                if (dependencyData.getVersion() != null)
                {
                    assemblyInfo.setVersion(dependencyData.getVersion());
                }
                if (dependencyData.getRequiredTargetFramework() != null)
                {
                    assemblyInfo.setRequiredTargetFramework(dependencyData.getRequiredTargetFramework());
                }
                assemblies.add(assemblyInfo);
            }
            else
            if (nextDependency instanceof CSharpVirtualAssemblyDependency)
            {
                // Virtual assembly dependencies become virtual references with no hint path and no
                // version.
                final CSharpVirtualAssemblyDependency dependency = (CSharpVirtualAssemblyDependency) nextDependency;

                final WorkspaceDependency.AdditionalDependencyData additionalDependencyData = dependency.getAdditionalDependencyData();
                assert additionalDependencyData != null : "AdditionalDependencyData must not be null";

                final CSharpAssemblyReferenceInfo assemblyInfo = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, nextDependency.getToName(), null);
                assemblyInfo.setVirtual(true);
                assemblies.add(assemblyInfo);
            }
            else
            if (nextDependency instanceof CSharpVisualStudioProjectWorkspaceDependency)
            {
                // The project file is found by looking up the module with the dependency's target
                // element id. It stays null when there is no such module or it has no project file
                // element, but the reference is still marked as represented by a module.
                TFile projectFile = null;
                final com.landavex.sonargraph.core.model.workspace.Module projectModule = softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(
                        new WorkspaceDependencyElementIdFilter(nextDependency.getToId()), com.landavex.sonargraph.core.model.workspace.Module.class);
                if (projectModule != null)
                {
                    final CSharpProjectFile projectFileElement = (CSharpProjectFile) projectModule.getUniqueChild(ModuleSettings.class).getUniqueChild(CSharpProjectFile.class);
                    if (projectFileElement != null)
                    {
                        projectFile = projectFileElement.getFile();
                    }
                }
                final CSharpProjectReferenceInfo referenceInfo = new CSharpProjectReferenceInfo(nextDependency.getToName(), projectFile);
                referenceInfo.setRepresentedByModule(true);
                projectRefs.add(referenceInfo);
            }
            else
            if (nextDependency instanceof CSharpModuleToAssemblyManualDependency)
            {
                // Manual module-to-assembly dependencies are handled like project-to-assembly
                // ones, but without the target framework fields and the required framework.
                final CSharpModuleToAssemblyManualDependency dependency = (CSharpModuleToAssemblyManualDependency) nextDependency;
                TFile hintPath = null;

                final WorkspaceDependency.AdditionalDependencyData additionalDependencyData = dependency.getAdditionalDependencyData();
                assert additionalDependencyData != null : "AdditionalDependencyData must not be null";
                assert additionalDependencyData instanceof CSharpModuleToAssemblyManualDependency.ModuleToAssemblyDependencyData : "Unexpected class '"
                        + additionalDependencyData.getClass().getCanonicalName();

                final CSharpModuleToAssemblyManualDependency.ModuleToAssemblyDependencyData dependencyData = (CSharpModuleToAssemblyManualDependency.ModuleToAssemblyDependencyData) additionalDependencyData;
                if (dependencyData.getHintPath() != null)
                {
                    if (FileUtility.isRelativePath(dependencyData.getHintPath()))
                    {
                        hintPath = new TFile(softwareSystem.getDirectoryFile(), dependencyData.getHintPath()).getNormalizedAbsoluteFile();
                    }
                    else
                    {
                        hintPath = new TFile(dependencyData.getHintPath());
                    }
                }
                final CSharpAssemblyReferenceInfo assemblyInfo = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, nextDependency.getToName(), null);
                assemblyInfo.setHintPath(hintPath);
                if (dependencyData.getVersion() != null)
                {
                    assemblyInfo.setVersion(dependencyData.getVersion());
                }
                assemblies.add(assemblyInfo);
            }
        }
        profile.setAssemblies(assemblies);
        profile.setProjectReferences(projectRefs);
    }

    /**
     * For each core assembly name, the method collects the distinct normalized paths where each
     * module's search path locates it, and adds a configuration issue when more than one path is
     * found. For example, module A finds it in dir1 and module B in dir2, giving two paths and one
     * issue. Modules that cannot locate it are not counted.
     */
    public void checkCoreDllLocations()
    {
        final AssemblyLocator assemblyLocator = (AssemblyLocator) softwareSystem.getExtension(AssemblyLocator.class);
        final CSharpSystemSettings systemSettings = (CSharpSystemSettings) softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(CSharpSystemSettings.class);
        // All profile configuration issues are removed from the system settings first, so only
        // issues from this check remain.
        systemSettings.removeIssues(CSharpIssueId.PROFILE_CONFIGURATION_ERROR);

        for (final String coreDLL : CoreDLL.getCoreAssemblyNames())
        {
            final Set<String> coreLibPaths = new HashSet<>();
            for (final CSharpModule module : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CSharpModule.class))
            {
                final SearchPath searchPath = assemblyLocator
                        .getAssemblySearchPath(module.getUniqueChild(ModuleSettings.class).getUniqueChild(AbstractModuleProfile.class));

                final TFile coreAssemblyFile = assemblyLocator
                        .locateAssembly(coreDLL, SettingScope.MODULE, searchPath, new OperationResult("Locate assemblies")).getFile();
                if (coreAssemblyFile != null)
                {
                    coreLibPaths.add(coreAssemblyFile.getNormalizedAbsolutePath());
                }
            }
            if (coreLibPaths.size() > 1)
            {
                final String description = "Modules are not allowed to reference '" + coreDLL + "' at different locations";
                systemSettings.addIssue(new CSharpProfileConfigurationIssue(systemSettings, description));
            }
        }
    }

    public AssemblyReferenceCollector createAssemblyCollector()
    {
        // Each call returns a new collector bound to this system's installation.
        return new AssemblyReferenceCollector(getInstallation());
    }

    @Override
    public List<CSharpAssemblyReferenceInfo> collectAssemblies(final List<String> installationProfileIds)
    {
        // Only the assemblies of the given installation profiles are collected, not those of the
        // system or module profiles.
        final AssemblyReferenceCollector collector = new AssemblyReferenceCollector(getInstallation());
        return collector.collectAssembliesOfInstallationProfiles(installationProfileIds);
    }

    @Override
    public void relocateAssemblies(final List<SystemOrModuleProfileDelta> profileDeltas)
    {
        assert profileDeltas != null : "Parameter 'profileDeltas' of method 'relocateAssemblies' must not be null";
        final OperationResult result = new OperationResult("Relocate assemblies");
        // For each delta, the search path comes from the resolver, and assemblies are located
        // through the system's GAC locator. Every hint path is cleared first, so a relocated
        // assembly cannot be found through its old hint path.
        final AssemblyDirectoryResolver assemblyDirectoryResolver = new AssemblyDirectoryResolver(softwareSystem);
        final GacAssemblyFileLocator assemblyLocator = (GacAssemblyFileLocator) softwareSystem.getExtension(GacAssemblyFileLocator.class);

        for (final SystemOrModuleProfileDelta next : profileDeltas)
        {
            final List<CSharpAssemblyReferenceInfo> unresolved = new ArrayList<>();
            final SearchPath resolveToSearchPath = assemblyDirectoryResolver.resolveToSearchPath(next);

            String targetFrameworkMoniker = null;
            final List<String> nugetPackageFolders = new ArrayList<>();

            // The target framework moniker and the NuGet folders are used only for project-file
            // profiles that have a moniker. NuGet folders are read only in that case.
            if (next.getOriginalProfile() instanceof VsProjectImportModuleProfile)
            {
                final VsProjectImportModuleProfile moduleProfile = (VsProjectImportModuleProfile) next.getOriginalProfile();
                if (moduleProfile.getTargetFrameworkMoniker() != null)
                {
                    targetFrameworkMoniker = moduleProfile.getTargetFrameworkMoniker();

                    final ModuleSettings moduleSettings = moduleProfile.getParent(ModuleSettings.class);
                    final CSharpProjectFile projectFile = (CSharpProjectFile) moduleSettings.getUniqueChild(CSharpProjectFile.class);
                    if (projectFile != null)
                    {
                        nugetPackageFolders.addAll(projectFile.getNugetPackageFolders());
                    }
                }

            }

            for (final CSharpAssemblyReferenceInfo assemblyInfo : next.getAssemblies())
            {
                assemblyInfo.setHintPath(null);
                assemblyLocator.relocateAssembly(assemblyInfo, resolveToSearchPath, nugetPackageFolders, targetFrameworkMoniker, result);
                if (!assemblyInfo.isLocated())
                {
                    unresolved.add(assemblyInfo);
                }
            }
        }
    }

    @Override
    public void onShellActiveChanged(final boolean isShellActive)
    {
        // Only project-file modules are affected. Without any, the method does nothing.
        final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
        final List<CSharpProjectFileBasedModule> csharpModules = workspace.getChildren(CSharpProjectFileBasedModule.class);

        if (csharpModules.size() == 0)
        {
            return;
        }

        // A reparse is requested, and every stored timestamp is set to -1, so the next
        // synchronization imports each project file again. The model is then finished.
        softwareSystem.setNeedsReparse(true);
        for (final CSharpModule next : csharpModules)
        {
            final ModuleSettingsSignatureWithTimestamp signature = next.getUniqueExistingChild(ModuleSettings.class)
                    .getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
            if (signature != null)
            {
                signature.setTimestamp(-1);
            }
        }
        finishModelProcessor.finishModel(DefaultWorkerContext.INSTANCE, softwareSystem, EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED),
                new OperationResult("Change of Visual Studio Developer Prompt configuration"));
    }

    /**
     * Builds one delta per C# module, keyed by module name in workspace order. Each module's
     * assemblies are relocated before its delta is created. If the worker is canceled, an empty
     * map is returned instead of a partial one.
     */
    private Map<String, AbstractModuleProfileDelta> createModuleProfileDeltaMap(final IWorkerContext workerContext, final SystemProfileDelta systemProfileDelta)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createModuleProfileDeltaMap' must not be null";
        assert systemProfileDelta != null : "Parameter 'systemProfileDelta' of method 'createModuleProfileDeltaMap' must not be null";

        final Map<String, AbstractModuleProfileDelta> moduleProfileDeltaMap = new LinkedHashMap<String, AbstractModuleProfileDelta>();
        final AssemblyLocator assemblyLocator = (AssemblyLocator) softwareSystem.getExtension(AssemblyLocator.class);
        for (final CSharpModule module : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CSharpModule.class))
        {
            if (workerContext.hasBeenCanceled())
            {
                return Collections.emptyMap();
            }

            AbstractModuleProfileDelta moduleProfileDelta = null;
            final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
            AbstractModuleProfile moduleProfile = null;
            if (module instanceof CSharpProjectFileBasedModule)
            {
                final VsProjectImportModuleProfile profile = (VsProjectImportModuleProfile) moduleSettings.getUniqueChild(VsProjectImportModuleProfile.class);
                assert profile != null : "'profile' must not be null";
                moduleProfile = profile;

                final CSharpProjectFile projectFile = moduleSettings.getUniqueExistingChild(CSharpProjectFile.class);
                final List<String> nugetPackageFolders = projectFile.getNugetPackageFolders();

                // The project file's target framework moniker and NuGet folders are used, so
                // package references are located as in synchronization.
                final String tfm = profile.getTargetFrameworkMoniker();
                //Locate assemblies specified by hint paths
                final SearchPath searchPath = assemblyLocator.getAssemblySearchPath(profile);
                assemblyLocator.relocateAssemblies(workerContext, searchPath, nugetPackageFolders, tfm, profile.getAssemblies(),
                        new OperationResult("Locate system assemblies"));
                // Cancellation is checked again after the relocation, which is the slow step,
                // before the delta is created.
                if (workerContext.hasBeenCanceled())
                {
                    return Collections.emptyMap();
                }
                moduleProfileDelta = new VsProjectImportModuleProfileDelta(profile, systemProfileDelta);
            }
            else
            if (module instanceof CSharpManualModule)
            {
                final ManualModuleProfile profile = (ManualModuleProfile) moduleSettings.getUniqueChild(ManualModuleProfile.class);
                assert profile != null : "'profile' must not be null";

                //Locate assemblies specified by hint paths
                final SearchPath searchPath = assemblyLocator.getAssemblySearchPath(profile);
                // Manual modules are relocated without NuGet folders and without a target
                // framework moniker.
                assemblyLocator.relocateAssemblies(workerContext, searchPath, Collections.emptyList(), null, profile.getAssemblies(),
                        new OperationResult("Locate system assemblies"));
                moduleProfile = profile;
                moduleProfileDelta = new ManualModuleProfileDelta(profile, systemProfileDelta);
            }
            else
            {
                assert false : "Module type '" + module.getClass().getCanonicalName() + "' not supported";
            }

            // Installation profile ids that cannot be resolved are recorded on each delta before
            // it is returned.
            validateReferences(moduleProfile, moduleProfileDelta, getInstallationProvider());

            // If two modules share a name, the later delta replaces the earlier one in the map.
            moduleProfileDeltaMap.put(module.getName(), moduleProfileDelta);
        }

        if (workerContext.hasBeenCanceled())
        {
            return Collections.emptyMap();
        }
        return moduleProfileDeltaMap;
    }

    /**
     * The system profile's assemblies are relocated without NuGet folders or a target framework
     * moniker. The delta is created afterwards, and its invalid installation profile references
     * are recorded.
     */
    private SystemProfileDelta createSystemProfileDelta(final IWorkerContext workerContext)
    {
        final CSharpSystemSettings systemSettings = softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(CSharpSystemSettings.class);
        final SystemProfile profile = systemSettings.getUniqueChild(SystemProfile.class);

        final InstallationExtension instProvider = getInstallationProvider();

        final AssemblyLocator assemblyLocator = (AssemblyLocator) softwareSystem.getExtension(AssemblyLocator.class);
        final SearchPath searchPath = assemblyLocator.getAssemblySearchPath(profile);
        //Locate assemblies specified by hint paths
        assemblyLocator.relocateAssemblies(workerContext, searchPath, Collections.emptyList(), null, profile.getAssemblies(), new OperationResult("Locate system assemblies"));

        final SystemProfileDelta systemProfileDelta = new SystemProfileDelta(profile);
        validateReferences(profile, systemProfileDelta, instProvider);
        return systemProfileDelta;
    }

    @Override
    public CSharpProfileDeltas createProfileDeltas(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createProfileDeltas' must not be null";
        // The system delta is created first, because every module delta is built on top of it.
        workerContext.working("Preparing system profile", true);
        final SystemProfileDelta systemProfileDelta = createSystemProfileDelta(workerContext);

        workerContext.working("Preparing module profiles", true);
        return new CSharpProfileDeltas(systemProfileDelta, createModuleProfileDeltaMap(workerContext, systemProfileDelta));
    }

    public List<CSharpModule> checkForDuplicateAssemblyNames(final CSharpModule module, final String assemblyNameToCheck, final OperationResult result)
    {
        assert module != null : "Parameter 'module' of method 'checkForDuplicateAssemblyNames' must not be null";
        assert result != null : "Parameter 'result' of method 'checkForDuplicateAssemblyNames' must not be null";
        // The duplicate check is delegated to the installation's import extension, together with
        // this system.
        final CSharpVisualStudioImportExtension importExtension = (CSharpVisualStudioImportExtension) getInstallation()
                .getExtension(CSharpVisualStudioImportExtension.class);
        return importExtension.checkForDuplicateAssemblyNames(softwareSystem, module, assemblyNameToCheck, result);
    }

    public void finishApplySnapshot(final CSharpAssemblyReferenceInfo assemblyInfo, final CSharpAssembly assembly)
    {
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'finishApplySnapshot' must not be null";
        assert assembly != null : "Parameter 'assembly' of method 'finishApplySnapshot' must not be null";

        // The snapshot assembly's file is used both as the reference's file and as its hint path.
        assemblyInfo.setFile(assembly.getFile());
        assemblyInfo.setHintPath(assembly.getFile());
    }
}
