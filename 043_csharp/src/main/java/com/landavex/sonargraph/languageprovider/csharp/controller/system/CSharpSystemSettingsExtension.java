/*
 * Keeps the C# settings of one software system consistent with its project files, installation
 * profiles and MSBuild option files. synchronizeModuleSettings re-reads a project-file based
 * module's project file into a VsProjectImportModuleProfileDelta, moves the module's root
 * directory when needed and stores a new settings signature. The profile-editing path runs
 * getSystemProfileDelta and getModuleProfileDeltas first, may relocate assemblies with
 * checkDeltas, and ends with processSystemDelta, which applies, validates, re-signs and disposes
 * every delta. SHA signatures of the settings, plus project file timestamps, decide whether a
 * module needs a reparse; a timestamp of -1 forces the next synchronization to re-read the file.
 * All instance methods work on the one SoftwareSystem and report finished changes through the
 * shared IFinishModelProcessor.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.HashSupport;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.WorkspaceExtension;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardDirectoryValidator;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency.AdditionalDependencyData;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyElementIdFilter;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignature;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignatureWithTimestamp;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo.ConfigurationAndPlatform;
import com.landavex.sonargraph.core.model.system.settings.SystemSettings;
import com.landavex.sonargraph.core.persistence.system.ModuleImportMessageCause;
import com.landavex.sonargraph.core.persistence.system.settings.UnsupportedProjectType;
import com.landavex.sonargraph.core.persistence.system.settings.VisualStudioProjectType;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.AssemblyDirectoryCollector;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpModuleSettingsValidator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpModuleSettingsValidator2;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.CSharpSystemSettingsValidator;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.InstallationProfileExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.ProfileSettingsExtension;
import com.landavex.sonargraph.languageprovider.csharp.controller.settings.SystemAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpIssueId;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpDirectoryPath;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpProjectFileDirectoryPath;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpModuleToAssemblyManualDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpModuleToAssemblyManualDependency.ModuleToAssemblyDependencyData;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVisualStudioProjectToAssemblyWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVisualStudioProjectToAssemblyWorkspaceDependency.ProjectToAssemblyDependencyData;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpVisualStudioProjectWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpInstallationSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProfileConfigurationIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFileConfigurationMissingIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFileNotAccessibleIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpSystemSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyDirectorySystemOrModuleProfileResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.LastMsBuildExecutionInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.LastMsBuildExecutionInfoDto;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.MSBuildConfigurationInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ISystemOrModuleProfileDeltaValidator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ManualModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ManualModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ModifiableMsBuildConfigurationInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.assemblydirectorycollector.IAssemblyDirectoryCollector;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpManualModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModuleType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CoreDLL;
import com.landavex.sonargraph.languageprovider.csharp.model.system.ICSharpWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.csharp.persistence.settings.MsBuildOptionsPersistence;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Settings extension bound to a single software system; every instance method looks up workspace
 * elements, installation and locator extensions through that system on each call rather than
 * caching them.
 */
public final class CSharpSystemSettingsExtension extends Extension implements ProfileSettingsExtension
{
    private final static Logger LOG = LoggerFactory.getLogger(CSharpSystemSettingsExtension.class);

    /**
     * Placed between the project file name, configuration and platform when the plain signature
     * text is built, so those fields cannot run together.
     */
    private final static String SEPARATOR = ";"; //$NON-NLS-1$

    /**
     * The system whose workspace, settings and modules every instance method reads and changes.
     */
    private final SoftwareSystem softwareSystem;
    /**
     * Receives finishModification calls after profile, installation profile or MSBuild option
     * changes have set the reparse flags.
     */
    private final IFinishModelProcessor finishModelProcessor;

    /**
     * Both arguments are checked only by assertions, so with assertions disabled a null argument
     * surfaces later as a NullPointerException.
     */
    public CSharpSystemSettingsExtension(SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor)
    {
        assert softwareSystem != null: "Parameter 'softwareSystem' of method 'SettingsProvider' must not be null";
        assert finishModelProcessor != null: "Parameter 'finishModelProcessor' of method 'CSharpSystemSettingsExtension' must not be null";

        this.softwareSystem = softwareSystem;
        this.finishModelProcessor = finishModelProcessor;
    }

    @Override
    public IAssemblyDirectorySystemOrModuleProfileResolver getAssemblyDirectoryResolver()
    {
        return new AssemblyDirectoryResolver(softwareSystem);
    }

    @Override
    public ISystemOrModuleProfileDeltaValidator getDeltaValidator()
    {
        return new SystemProfileDeltaValidator();
    }

    /**
     * Re-reads the module's project file and returns the resulting delta as the outcome; the delta
     * is the outcome even on early return, when it may hold only what had been set so far. The
     * booleans choose whether a missing configuration falls back to the project's default, whether
     * a changed signature sets the reparse flag, and whether that change also marks the workspace
     * as externally changed and in need of saving. A failed result leaves the module's signature
     * untouched, so the next call tries again.
     */
    public OperationResultWithOutcome<VsProjectImportModuleProfileDelta> synchronizeModuleSettings(CSharpProjectFileBasedModule module,
            boolean useDefaultConfiguration, boolean setReparseOnChangeDetected, boolean setWorkspaceConfigurationChanged)
    {
        // The system is taken from the module's parent chain, while later lookups such as the
        // assembly locator use this extension's own system field.
        final SoftwareSystem moduleSystem = module.getParent(SoftwareSystem.class);

        final SystemProfile systemProfile = moduleSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(
                CSharpSystemSettings.class).getUniqueChild(SystemProfile.class);
        // The system delta starts from the current system profile with no edits; it is only the
        // context the module delta is created against.
        final SystemProfileDelta systemDelta = new SystemProfileDelta(systemProfile);

        final VsProjectImportModuleProfile profile = module.getUniqueChild(ModuleSettings.class).getUniqueChild(
                VsProjectImportModuleProfile.class);

        assert profile != null: "profile for Visual Studio based C# module must not be null!";

        final VsProjectImportModuleProfileDelta delta = new VsProjectImportModuleProfileDelta(profile, systemDelta,
                module.getAssemblyNameOfModule());

        final OperationResultWithOutcome<VsProjectImportModuleProfileDelta> syncResult = new OperationResultWithOutcome<>(
                "Synchronizing with C# project file");
        syncResult.setOutcome(delta);

        // All issues of the profile are dropped first so that only problems found by this run
        // remain attached to it.
        profile.removeIssues();

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final CSharpProjectFile projectFile = moduleSettings.getUniqueChild(CSharpProjectFile.class);
        assert projectFile != null: "Child of type '" + CSharpProjectFile.class + "' must exist";

        // A missing project file stops the sync with both an error in the result and a persistent
        // issue on the profile, so the problem stays visible after the result is discarded.
        if (!projectFile.getFile().exists())
        {
            syncResult.addError(IOMessageCause.FILE_NOT_FOUND, "The referenced C# project file '"
                    + projectFile.getFile().getNormalizedAbsolutePath() + "' could not be found");
            profile.addIssue(new CSharpProjectFileNotAccessibleIssue(profile, "The C# project file '"
                    + projectFile.getFile().getNormalizedAbsolutePath() + "' does not exist."));
            return syncResult;
        }

        final ModuleSettingsSignatureWithTimestamp signature = moduleSettings
                .getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);

        // The shortcut needs all three conditions: a previous signature exists, its recorded
        // timestamp equals the file's current modification time, and the system is clearable. A
        // timestamp reset to -1 never equals a real modification time, which is how callers force
        // a re-read.
        if (signature != null && signature.getTimestamp() == projectFile.getFile().lastModified() && moduleSystem.isClearable())
        {
            LOG.debug("No changes detected in C# project file '" + projectFile.getName() + "'."); //$NON-NLS-1$ //$NON-NLS-2$
            //no changes
            return syncResult;
        }

        // The reader comes from the installation, not the system; it gets the stored configuration
        // and platform, the solution directory and the system directory.
        final CSharpVisualStudioImportExtension importExtension = getInstallation()
                .getExtension(CSharpVisualStudioImportExtension.class);

        final OperationResultWithOutcome<VsProjectImportModuleDto> readerResult = importExtension.importFromFile(projectFile.getFile(),
                new SolutionFileInfo.ConfigurationAndPlatform(projectFile.getConfiguration(), projectFile.getPlatform()),
                projectFile.getSolutionDir(), softwareSystem.getSystemDirectoryFile());
        // Messages are copied before the failure check so that warnings from a successful read
        // also reach the caller.
        syncResult.addMessagesFrom(readerResult);
        if (readerResult.isFailure())
        {
            LOG.warn("Synchronization of settings for module '" + module.getName() + "' failed.");
            return syncResult;
        }

        final VsProjectImportModuleDto projectFileImport = readerResult.getOutcome();

        // A project that lists no type GUIDs is accepted. One that lists some is rejected only
        // when none of them is known, so a project with one known and one unknown GUID still
        // passes.
        if (!projectFileImport.getProjectTypeGuids().isEmpty() && !containsSupportedProjectType(projectFileImport))
        {
            final List<UnsupportedProjectType> unsupportedTypes = findUnsupportedProjectTypes(projectFileImport);
            final String msg = "Project '" + projectFileImport.getFile().getName() + "' contains unsupported project types: "
                    + getUnsupportedProjectTypesMessage(unsupportedTypes);
            syncResult.addError(ModuleImportMessageCause.UNSUPPORTED_PROJECT_TYPE, msg);
            return syncResult;
        }

        // Use the assembly name from the project file and not the module name as default
        final String assemblyNameOfModule = projectFileImport.getAssemblyNameOfModule();
        // A null or blank assembly name from the project keeps the module's current assembly name
        // instead of clearing it.
        if (assemblyNameOfModule != null && assemblyNameOfModule.trim().length() > 0)
        {
            module.setAssemblyNameOfModule(assemblyNameOfModule);
        }

        delta.setCSharpProjectFile(projectFile.getFile());

        final List<CSharpAssemblyReferenceInfo> assemblyReferences = projectFileImport.getAssemblyReferences();
        // Each assembly reference is relocated against the search path of the current module
        // profile before it is stored in the delta, so the delta carries resolved locations.
        final SystemAssemblyLocator locator = softwareSystem.getExtension(SystemAssemblyLocator.class);
        final SearchPath assemblySearchPath = locator.getAssemblySearchPath(profile);
        for (final CSharpAssemblyReferenceInfo reference : assemblyReferences)
        {
            locator.relocateAssembly(reference, assemblySearchPath);
        }
        delta.setAssemblies(assemblyReferences);

        // A project reference is marked as represented by a module when a workspace module has the
        // same name; references without a match keep whatever flag the reader set.
        for (final CSharpProjectReferenceInfo reference : projectFileImport.getProjectReferences())
        {
            final CSharpModule referencedModule = softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(
                    new NameFilter(reference.getName()), CSharpModule.class);
            if (referencedModule != null)
            {
                reference.setRepresentedByModule(true);
            }
        }

        delta.setProjectReferences(projectFileImport.getProjectReferences());

        delta.setFrameworkVersion(projectFileImport.getTargetFrameworkVersion());
        // Version and profile are copied as read, including null values, so the delta mirrors the
        // project file.
        delta.setTargetFrameworkProfile(projectFileImport.getTargetFrameworkProfile());
        // Use the assembly name from the project file and not the module name as default
        delta.setAssemblyNameOfModule(projectFileImport.getAssemblyNameOfModule());

        // Source file paths are stored as text; collectSourceFiles resolves them into files after
        // the configuration has been settled.
        delta.setSourceFilesAsString(projectFileImport.getCSharpFiles());

        // Pair as stored in the module before this run; it is what every configuration lookup
        // below checks against, even after the project file's pair is replaced with the default.
        final ConfigurationAndPlatform configurationAndPlatform = new ConfigurationAndPlatform(projectFile.getConfiguration(),
                projectFile.getPlatform());

        // The configuration-missing issue is cleared up front so that each branch below adds it
        // again only if the current check fails.
        profile.removeIssues(CSharpIssueId.IMPORT_CONFIGURATION_NOT_FOUND);
        // With useDefaultConfiguration false, the stored configuration is kept even if the project
        // no longer defines it; the sync then goes on with just an issue and leaves the
        // preprocessor symbols of the delta unset.
        if (!useDefaultConfiguration)
        {
            // Verify that the previously used configuration still exists in project file
            if (!projectFileImport.getConfigurations().containsKey(configurationAndPlatform))
            {
                profile.addIssue(new CSharpProjectFileConfigurationMissingIssue(profile, "The previously defined configuration '"
                        + configurationAndPlatform + "' does not exist in C# project file '" + projectFile.getAbsolutePath() + "'."));
            }
            else
            {
                delta.setPreprocessorSymbolsText(projectFileImport.getPreprocessorSymbolsText(configurationAndPlatform));
            }
        }
        else
        {
            // Without a default in the project file there is nothing to fall back to, so the sync
            // stops with an error and leaves the signature as it was.
            if (projectFileImport.getDefaultConfiguration() == null)
            {
                profile.addIssue(new CSharpProjectFileConfigurationMissingIssue(profile, "Default configuration '" + configurationAndPlatform
                        + "' does not exist in C# project file '" + projectFile.getAbsolutePath() + "'."));
                syncResult.addError(CSharpCauses.VS_PROJECT_FILE_PROCESSING_FAILED,
                        "No default configuration/platform found in project file '" + projectFile.getAbsolutePath() + "'");
                return syncResult;
            }

            // If the stored pair is not defined, the project file element is switched to the
            // project's default pair and an issue names the pair that was missing. Preprocessor
            // symbols are not taken on this run, and the new pair feeds the signature built
            // further down.
            if (!projectFileImport.getConfigurations().containsKey(configurationAndPlatform))
            {
                final ConfigurationAndPlatform defaultConfigAndPlatform = new ConfigurationAndPlatform(
                        projectFileImport.getDefaultConfiguration(), projectFileImport.getDefaultPlatform());

                projectFile.setConfiguration(defaultConfigAndPlatform.getConfiguration());
                projectFile.setPlatform(defaultConfigAndPlatform.getPlatform());

                profile.addIssue(new CSharpProjectFileConfigurationMissingIssue(profile, "Default configuration '" + configurationAndPlatform
                        + "' does not exist in C# project file '" + projectFile.getAbsolutePath() + "'. "));
            }
            else
            {
                profile.removeIssues(CSharpIssueId.IMPORT_CONFIGURATION_NOT_FOUND);

                // Preprocessor symbols are only taken when the configuration exists in the project file
                delta.setPreprocessorSymbolsText(projectFileImport.getPreprocessorSymbolsText(configurationAndPlatform));
            }
        }
        syncResult.setOutcome(delta);

        //source files and root dir
        final List<TFile> projectSourceFiles = collectSourceFiles(delta, projectFile);

        final TFile rootDir;
        // With no source files the module still needs a root, so the project file's own directory
        // serves as one and the caller only gets a warning.
        if (projectSourceFiles.isEmpty())
        {
            //create at least one directory to hold the source files
            rootDir = projectFile.getFile().getParentFile();
            syncResult.addWarning(ModuleImportMessageCause.NO_SOURCE_FILES_FOUND, "No source files found in project file '"
                    + projectFile.getFile().getName() + "'");
        }
        else
        {
            // A null common base, such as files spread over different drive roots, stops the sync
            // before any element of the module is moved.
            rootDir = FileUtility.findCommonBaseDirectory(projectSourceFiles);
            if (rootDir == null)
            {
                syncResult.addError(ModuleImportMessageCause.FAILED_TO_COMPUTE_COMMON_ROOTDIRECTORY, "Source files of module '" + module.getName()
                        + "' don't have a common root directory.");
                return syncResult;
            }
        }

        final CSharpProjectFileDirectoryPath previousRootDir = module
                .getUniqueChild(CSharpProjectFileDirectoryPath.class);
        // The directory element is rebuilt only when there was none before or the computed root
        // differs from the stored one; an unchanged root leaves all source file parents alone.
        if (previousRootDir == null || !FileUtility.areEqual(rootDir, previousRootDir.getFile()))
        {
            // The new root is stored relative to the system directory; for a root of
            // C:\sys\src\app with system directory C:\sys this gives src\app.
            final TFile newRootDir = new TFile(FileUtility.calculateRelativePath(rootDir, softwareSystem.getDirectoryFile()));
            final CSharpProjectFileDirectoryPath rootDirectoryPath = new CSharpProjectFileDirectoryPath(softwareSystem, module, newRootDir);
            // On a root change each existing source file is attached to the matching directory
            // under the new root before the old root element is removed. Each file is detached
            // from its old parent first, then given its new parent, then added to it, so no parent
            // lists it twice.
            if (previousRootDir != null)
            {
                //fix file and directory paths
                for (final SourceFile sf : module.getChildrenRecursively(SourceFile.class, ProgrammingElement.class))
                {
                    // Resolves the file's parent directory to a directory element below the new
                    // root; the creator supplies C# directory elements for levels that do not
                    // exist yet.
                    final DirectoryPath dir = rootDirectoryPath.getDirectoryPath(new DirectoryPath.IDirectoryPathCreator()
                    {
                        @Override
                        public DirectoryPath create(NamedElement parent, TFile file)
                        {
                            return new CSharpDirectoryPath(softwareSystem, parent, file);
                        }
                    }, sf.getFile().getParentFile());
                    sf.getParent().removeChild(sf);
                    sf.setParent(dir);
                    dir.addChild(sf);
                }
                module.removeChildren(CSharpProjectFileDirectoryPath.class);
            }
            module.addChild(rootDirectoryPath);
        }

        LOG.debug("Successfully synchronized settings for module '" + module.getName() + "' with C# project file '"
                + projectFile.getAbsolutePath() + "'");

        // The project file element takes the file's current modification time, the same value the
        // new signature records below.
        projectFile.setTimestamp(projectFile.getFile().lastModified());

        // The signature uses the configuration and platform now stored in the project file
        // element, which may have been switched to the default above, together with the delta's
        // preprocessor text.
        final ModuleSettingsSignatureWithTimestamp signatureElement = createSignatureWithTimestamp(moduleSettings, projectFile,
                delta.getPreprocessorSymbolsTemplateText());

        // A reparse is requested only when asked for and the hash differs from the previous one or
        // none existed; a file that was only touched gets a new timestamp but no reparse.
        if (setReparseOnChangeDetected && (signature == null || !signatureElement.getName().equals(signature.getName())))
        {
            softwareSystem.setNeedsReparse(true);
            if (setWorkspaceConfigurationChanged)
            {
                softwareSystem.setNeedsSave(true);
                softwareSystem.getUniqueExistingChild(Workspace.class).setExternalConfigurationChanged(true);
            }
        }

        // Removing by the base signature type also removes a timestamped signature, so the module
        // keeps exactly one signature.
        moduleSettings.removeChildren(ModuleSettingsSignature.class);
        moduleSettings.addChild(signatureElement);

        return syncResult;
    }

    /**
     * The installation is reached through the system provider extension on each call.
     */
    private Installation getInstallation()
    {
        return softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation();
    }

    /**
     * Builds the list of known project type ids and reports true as soon as one listed GUID,
     * upper-cased, is in it. For example, a lower-case copy of a known id matches here.
     */
    private boolean containsSupportedProjectType(VsProjectImportModuleDto projectFileImport)
    {
        assert projectFileImport != null: "Parameter 'projectFileImport' of method 'containsAtLeastOneSupportedProjectType' must not be null";

        final List<String> types = Arrays.asList(VisualStudioProjectType.values()).stream().map(t -> t.getProjectTypeId())
                .collect(Collectors.toList());
        return projectFileImport.getProjectTypeGuids().stream().anyMatch(guid -> types.contains(guid.toUpperCase()));
    }

    /**
     * Collects the GUIDs that equal no known type id. The comparison uses each GUID exactly as it
     * was read, with no change of case.
     */
    private List<UnsupportedProjectType> findUnsupportedProjectTypes(VsProjectImportModuleDto projectFileImport)
    {
        assert projectFileImport != null: "Parameter 'projectFileImport' of method 'importContainsUnsupportedProjectTypes' must not be null";

        final Predicate<String> unsupportedFilter = (final String id) -> {
            for (final VisualStudioProjectType type : VisualStudioProjectType.values())
            {
                if (id.equals(type.getProjectTypeId()))
                {
                    return false;
                }
            }
            return true;
        };

        return projectFileImport.getProjectTypeGuids().stream()//
                .filter(unsupportedFilter)//
                .map(u -> new UnsupportedProjectType(u))//
                .collect(Collectors.toList());
    }

    /**
     * Joins the ids with ", ". For ids A and B the reduction gives "A, B, " and cutting the last
     * two characters leaves "A, B". An empty list returns at once, since cutting two characters
     * from an empty string would throw.
     */
    static String getUnsupportedProjectTypesMessage(List<UnsupportedProjectType> unsupportedTypes)
    {
        assert unsupportedTypes != null: "Parameter 'unsupportedTypes' of method 'getUnsupportedProjectTypesMessage' must not be null";

        if (unsupportedTypes.isEmpty())
        {
            return "";
        }

        final String values = unsupportedTypes.stream().map(UnsupportedProjectType::getProjectTypeId).reduce("", (n1, n2) -> n1 + n2 + ", ");
        return values.substring(0, values.length() - 2);
    }

    /**
     * Absolute paths are kept as they are; relative ones resolve against the project file's
     * directory, so src\a.cs next to C:\p\x.csproj becomes C:\p\src\a.cs. The list follows the
     * delta's order and may hold duplicates.
     */
    private List<TFile> collectSourceFiles(VsProjectImportModuleProfileDelta delta, CSharpProjectFile projectFile)
    {
        final TFile baseDir = projectFile.getFile().getParentFile();
        final List<TFile> files = new ArrayList<>();
        for (final String path : delta.getSourceFiles())
        {
            if (FileUtility.isAbsolutePath(path))
            {
                files.add(new TFile(path));
            }
            else
            {
                files.add(new TFile(baseDir, path));
            }
        }
        return files;
    }

    /**
     * Writes the delta into its profile and returns whether the change needs a reparse, setting
     * the system's reparse and save flags when it does. A manual profile always counts as changed.
     * A project import profile counts only when its installation profile ids or its assembly
     * directory text differ from the originals, because its other values come from the project
     * file.
     */
    public boolean applyModuleProfileDelta(AbstractModuleProfileDelta profileDelta, boolean notifyAboutExternalWorkspaceChanges)
    {
        assert profileDelta != null: "Parameter 'profileDelta' of method 'applyModuleProfileDelta' must not be null";
        assert profileDelta.getOriginalProfile() instanceof AbstractModuleProfile: "Wrong type: "
                + profileDelta.getOriginalProfile().getClass().getCanonicalName();

        // The assertions above are the only type check; a different profile type fails at this
        // cast.
        final AbstractModuleProfile profile = (AbstractModuleProfile) profileDelta.getOriginalProfile();
        final CSharpModule module = profile.getParent(CSharpModule.class);

        // Issues are cleared before applying so the validator below reports only problems of the
        // new values.
        profile.removeIssues();
        // Implicit core DLLs are added again after applyDetails, since the applied assembly list
        // holds only explicit references.
        profileDelta.applyDetails();

        //Add unresolved implicitly used core DLLs to the profile again
        addImplicitCoreDllsToProfile(softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation(),
                profile);

        //resolve assembly names and locations
        final SystemAssemblyLocator assemblyLocator = softwareSystem.getExtension(SystemAssemblyLocator.class);

        // Validation runs with the system's assembly locator after the references have been
        // rebuilt, so issues refer to the new locations.
        new CSharpModuleSettingsValidator(assemblyLocator, profile.getParent(ModuleSettings.class), getInstallationExtension())
                .validateAndReport(true);

        final ICSharpWorkspaceExtension workspaceExtension = softwareSystem
                .getExtension(ICSharpWorkspaceExtension.class);
        // Workspace references are refreshed right after validation so module dependencies follow
        // the new profile; the flag decides whether external workspace changes are reported.
        workspaceExtension.refreshReferences(module, notifyAboutExternalWorkspaceChanges);

        if (!(profile instanceof VsProjectImportModuleProfile)
                || (!profileDelta.getInstallationProfileIds().equals(profileDelta.getOriginalInstallationProfileIds())
                        || !profileDelta.getAssemblyDirectoriesTemplateText().equals(profileDelta.getOriginalAssemblyDirectoriesText())))
        {
            softwareSystem.setNeedsReparse(true);
            softwareSystem.setNeedsSave(true);
            return true;
        }

        return false;
    }

    /**
     * Re-resolves each assembly reference of a profile against the search path built from that
     * same profile, in place.
     */
    private void relocateProfileAssemblies(SystemOrModuleProfile profile)
    {
        final SystemAssemblyLocator locator = softwareSystem.getExtension(SystemAssemblyLocator.class);
        final SearchPath assemblySearchPath = locator.getAssemblySearchPath(profile);
        for (final CSharpAssemblyReferenceInfo info : profile.getAssemblies())
        {
            locator.relocateAssembly(info, assemblySearchPath);
        }
    }

    @Override
    public OperationResult processSystemDelta(IWorkerContext workerContext, SystemProfileDelta systemProfileDelta,
            Map<String, AbstractModuleProfileDelta> moduleProfileMap, boolean ignoreWarnings)
    {

        final OperationResult result = new OperationResult("Update C# profiles");

        boolean changeDetected = false;
        final InstallationProfileExtension installationExtension = getInstallationExtension();
        final SystemAssemblyLocator assemblyLocator = softwareSystem.getExtension(SystemAssemblyLocator.class);
        // The system profile is applied, relocated against its own search path and only then
        // validated, so issues reflect the new locations; its delta is disposed right after.
        if (systemProfileDelta.isModified())
        {
            final CSharpSystemSettings systemSettings = softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(
                    CSharpSystemSettings.class);
            final SystemProfile systemProfile = systemSettings.getUniqueChild(SystemProfile.class);
            systemProfileDelta.applyDetails();
            relocateProfileAssemblies(systemProfile);
            systemProfileDelta.dispose();

            changeDetected = true;
            final CSharpSystemSettingsValidator validator = new CSharpSystemSettingsValidator(assemblyLocator, systemSettings,
                    installationExtension);
            validator.validateAndReport(true);
        }
        // The system change is captured separately because changeDetected also collects module
        // changes inside the loop, and every module must be revalidated when the system profile
        // changed.
        final boolean systemProfileChanged = changeDetected;

        for (Map.Entry<String, AbstractModuleProfileDelta> entry : moduleProfileMap.entrySet())
        {
            final AbstractModuleProfileDelta profileDelta = entry.getValue();
            boolean moduleProfileChanged = false;
            if (profileDelta.isModified())
            {
                // Module deltas are applied without reporting external workspace changes; the
                // single finishModification call below covers the whole update.
                moduleProfileChanged = applyModuleProfileDelta(profileDelta, false);
            }

            final SystemOrModuleProfile profile = profileDelta.getOriginalProfile();
            // A changed system profile revalidates and re-signs every module, even those whose own
            // delta was untouched, since module settings inherit from it.
            if (moduleProfileChanged || systemProfileChanged)
            {
                final CSharpModuleSettingsValidator validator = new CSharpModuleSettingsValidator(assemblyLocator,
                        profile.getParent(ModuleSettings.class), installationExtension);
                validator.validateAndReport(true);

                final ModuleSettings moduleSettings = profile.getParent(ModuleSettings.class);
                moduleSettings.removeChildren(ModuleSettingsSignature.class);
                final ModuleSettingsSignature signatureElement = createSignatureElement(
                        moduleSettings.getParent(CSharpModule.class));
                moduleSettings.addChild(signatureElement);
                // Enforce change detection in project import modules by always resetting the timestamp
                if (signatureElement instanceof ModuleSettingsSignatureWithTimestamp)
                {
                    ((ModuleSettingsSignatureWithTimestamp) signatureElement).setTimestamp(-1);
                }
            }
            changeDetected = moduleProfileChanged || changeDetected;

            // Deltas are disposed whether or not they changed anything.
            profileDelta.dispose();
        }

        // Validate core DLLs which must not be referenced at different locations by different modules
        validateCoreLibraryLocations();

        if (changeDetected)
        {
            // Reparse, save and finishModification happen only if the system or at least one
            // module changed; otherwise the result holds no messages from this step.
            WorkspaceExtension.setNeedsReparse(softwareSystem, result);
            softwareSystem.setNeedsSave(true);
            finishModelProcessor.finishModification(workerContext, softwareSystem, EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED),
                    result);
        }

        return result;

    }

    /**
     * Reacts to an edited installation profile. Systems loaded from a snapshot are skipped
     * entirely. Each module is relocated, validated and re-signed whether or not it uses the
     * profile, but a reparse is requested only when the system profile or some module lists the
     * id.
     */
    public void onInstallationProfileChanged(String profileId)
    {
        LOG.debug("Installation profile '" + profileId + "' has changed!");

        if (softwareSystem.getMode() == SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT)
        {
            return;
        }

        boolean needsReparse = false;
        final Installation installation = getInstallation();
        final SystemSettings systemSettings = (SystemSettings) softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(
                CSharpSystemSettings.class);
        final SystemAssemblyLocator assemblyLocator = softwareSystem.getExtension(SystemAssemblyLocator.class);

        final SystemProfile systemProfile = systemSettings.getUniqueChild(SystemProfile.class);
        // Only the system profile's own installation ids are checked here, while modules below use
        // getAllInstallationProfileIds.
        if (systemProfile.getInstallationProfileIds().contains(profileId))
        {
            needsReparse = true;

            final CSharpSystemSettingsValidator validator = createSystemValidator();
            validator.validateAndReport(true);
        }

        for (final CSharpModule module : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CSharpModule.class))
        {
            final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
            final AbstractModuleProfile profile = moduleSettings.getUniqueChild(AbstractModuleProfile.class);

            if (profile.getAllInstallationProfileIds().contains(profileId))
            {
                needsReparse = true;
            }

            relocateProfileAssemblies(profile);

            // The validator is chosen by module kind through getModuleValidator.
            getModuleValidator(assemblyLocator, installation, module).validateAndReport(true);

            // The signature is replaced without resetting its timestamp, unlike
            // processSystemDelta.
            moduleSettings.removeChildren(ModuleSettingsSignature.class);
            final ModuleSettingsSignature signatureElement = createSignatureElement(module);
            moduleSettings.addChild(signatureElement);

        }

        if (needsReparse)
        {
            softwareSystem.setNeedsReparse(true);
            // With no worker context at hand the shared default is used, and the fresh result
            // object is not returned to any caller.
            finishModelProcessor.finishModification(DefaultWorkerContext.INSTANCE, softwareSystem,
                    EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED),
                    new OperationResult(("Changed installation profile")));
        }
    }

    /**
     * Picks the validator for a module: manual modules get CSharpModuleSettingsValidator,
     * project-file based ones CSharpModuleSettingsValidator2, and any other module type gets null.
     */
    public static CSharpModuleSettingsValidator getModuleValidator(SystemAssemblyLocator assemblyLocator, Installation installation,
            CSharpModule module)
    {
        assert assemblyLocator != null: "Parameter 'assemblyLocator' of method 'getModuleValidator' must not be null";
        assert installation != null: "Parameter 'installation' of method 'getModuleValidator' must not be null";
        assert module != null: "Parameter 'module' of method 'getModuleValidator' must not be null";

        final InstallationProfileExtension instProvider = installation.getExtension(InstallationProfileExtension.class);
        if (module instanceof CSharpManualModule)
        {
            return new CSharpModuleSettingsValidator(assemblyLocator, module.getUniqueChild(ModuleSettings.class), instProvider);
        }
        if (module instanceof CSharpProjectFileBasedModule)
        {
            return new CSharpModuleSettingsValidator2(assemblyLocator, module.getUniqueChild(ModuleSettings.class), instProvider);
        }
        return null;
    }

    @Override
    public IPathValidator getPathValidator()
    {
        //allow reading visual studio projects from anywhere
        return new StandardDirectoryValidator(StandardDirectoryValidator.Permission.READ);
    }

    @Override
    public IAssemblyDirectoryCollector getAssemblyDirectoryCollector()
    {
        return new AssemblyDirectoryCollector();
    }

    public CSharpSystemSettingsValidator createSystemValidator()
    {
        final Installation installation = getInstallation();
        return new CSharpSystemSettingsValidator(softwareSystem.getExtension(SystemAssemblyLocator.class),
                softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(CSharpSystemSettings.class),
                installation.getExtension(InstallationProfileExtension.class));
    }

    @Override
    public SystemProfileDelta getSystemProfileDelta()
    {
        final CSharpSystemSettings systemSettings = softwareSystem.getUniqueExistingChild(Workspace.class)
                .getUniqueChild(CSharpSystemSettings.class);
        final SystemProfile profile = systemSettings.getUniqueChild(SystemProfile.class);
        final InstallationProfileExtension instProvider = getInstallationExtension();
        final SystemProfileDelta systemProfileDelta = new SystemProfileDelta(profile);
        validateReferences(profile, systemProfileDelta, instProvider);
        return systemProfileDelta;
    }

    /**
     * Looks up every installation profile id of the profile and stores those whose lookup returns
     * null as invalid references on the delta. Each lookup gets its own throwaway result, so
     * lookup messages are dropped; an empty id list stores an empty list.
     */
    private void validateReferences(SystemOrModuleProfile profile, SystemOrModuleProfileDelta delta, InstallationProfileExtension instProvider)
    {
        assert profile != null: "Parameter 'profile' of method 'validateReferences' must not be null";
        assert delta != null: "Parameter 'delta' of method 'validateReferences' must not be null";
        assert instProvider != null: "Parameter 'instProvider' of method 'validateReferences' must not be null";

        // The ids are copied so the loop runs over a snapshot of the profile's list.
        final List<String> referencedInstallationProfiles = new ArrayList<>(profile.getInstallationProfileIds());

        final List<String> invalidReferences = new ArrayList<>();
        for (String profileId : referencedInstallationProfiles)
        {
            if (instProvider.getInstallationProfile(profileId, new OperationResult("Checking profile '" + profileId + "'")) == null)
            {
                invalidReferences.add(profileId);
            }
        }

        delta.setInvalidProfileReferences(invalidReferences);
    }

    private InstallationProfileExtension getInstallationExtension()
    {
        final InstallationProfileExtension instProvider = getInstallation().getExtension(InstallationProfileExtension.class);
        return instProvider;
    }

    @Override
    public Map<String, AbstractModuleProfileDelta> getModuleProfileDeltas(SystemProfileDelta systemProfileDelta)
    {
        assert systemProfileDelta != null: "Parameter 'systemProfileDelta' of method 'createModuleProfileDeltaMap' must not be null";
        final Map<String, AbstractModuleProfileDelta> moduleProfileDeltaMap = new LinkedHashMap<>();
        final List<CSharpModule> modulesList = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CSharpModule.class);
        for (CSharpModule module : modulesList)
        {
            AbstractModuleProfileDelta moduleProfileDelta = null;
            final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
            AbstractModuleProfile moduleProfile = null;

            // Project-file based modules get a project import delta and manual modules a manual
            // delta; any other type trips the assertion and would reach validateReferences with
            // null values.
            if (module instanceof CSharpProjectFileBasedModule)
            {
                final VsProjectImportModuleProfile profile = moduleSettings.getUniqueChild(VsProjectImportModuleProfile.class);
                assert profile != null: "'profile' must not be null";
                moduleProfile = profile;
                moduleProfileDelta = new VsProjectImportModuleProfileDelta(profile, systemProfileDelta);
            }
            else if (module instanceof CSharpManualModule)
            {
                final ManualModuleProfile profile = moduleSettings.getUniqueChild(ManualModuleProfile.class);
                assert profile != null: "'profile' must not be null";
                moduleProfile = profile;
                moduleProfileDelta = new ManualModuleProfileDelta(profile, systemProfileDelta);
            }
            else
            {
                assert false: "Module type '" + module.getClass().getCanonicalName() + "' not supported";
            }

            validateReferences(moduleProfile, moduleProfileDelta, getInstallationExtension());
            moduleProfileDeltaMap.put(module.getName(), moduleProfileDelta);
        }
        return moduleProfileDeltaMap;
    }

    /**
     * Adds, as virtual module-scope references, every core DLL that the collector does not resolve
     * for the profile, and returns just the added entries. If core DLLs A and B exist and the
     * collector returns an assembly with id a, only B is added. An empty list means nothing was
     * missing and the profile's assemblies stay untouched.
     */
    static List<CSharpAssemblyReferenceInfo> addImplicitCoreDllsToProfile(Installation installation, AbstractModuleProfile profile)
    {
        assert profile != null: "Parameter 'profile' of method 'addImplicitCoreDllsToProfile' must not be null";

        //Start with all possible core DLLs
        final Map<String, String> coreDllsToAdd = new HashMap<>();

        for (final CoreDLL next : CoreDLL.values())
        {
            // Keys are lower-cased presentation names, so a resolved assembly removes an entry
            // only when its id equals that lower-cased form.
            coreDllsToAdd.put(next.getPresentationName().toLowerCase(), next.getPresentationName());
        }

        //Now remove the resolved ones
        final AssemblyCollector collector = new AssemblyCollector(installation);
        for (final CSharpAssemblyReferenceInfo next : collector.getAssemblies(profile))
        {
            coreDllsToAdd.remove(next.getId());
        }

        if (coreDllsToAdd.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<CSharpAssemblyReferenceInfo> added = new ArrayList<>();

        // A new list is built and set back, so the profile's own list is replaced, not changed in
        // place; entries go in the HashMap's iteration order, which is unspecified.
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

    /**
     * Dispatches by module type to the manual or the project file signature; an unknown type trips
     * the assertion or, without assertions, returns null.
     */
    public static ModuleSettingsSignature createSignatureElement(CSharpModule module)
    {
        assert module != null: "Parameter 'module' of method 'createSignatureElement' must not be null";

        if (module.getType() == CSharpModuleType.MANUAL)
        {
            return createManualSignature((CSharpManualModule) module);
        }
        else if (module.getType() == CSharpModuleType.PROJECT_FILE_IMPORT)
        {
            return createProjectFileSignature((CSharpProjectFileBasedModule) module);
        }
        else
        {
            assert false: "Unsupported module type: " + module.getType().getStandardName();
            return null;
        }
    }

    /**
     * A manual module's signature depends only on its preprocessor symbol text after line breaks
     * are unified. Empty text maps to a single space instead of a hash, so all symbol-free manual
     * modules share that signature.
     */
    private static ModuleSettingsSignature createManualSignature(CSharpManualModule module)
    {
        assert module != null: "Parameter 'module' of method 'createSignatureElement' must not be null";
        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
        final ManualModuleProfile profile = settings.getUniqueChild(ManualModuleProfile.class);
        String hexEncodedSignature = null;

        final String signature = harmonizeNewLineBreaks(profile.getPreprocessorSymbolsTemplateText());
        if (signature.length() == 0)
        {
            //no preprocessor symbols
            hexEncodedSignature = " ";
        }
        else
        {
            hexEncodedSignature = HashSupport.SHA.getHexString(signature);
        }

        final ModuleSettingsSignature signatureElement = new ModuleSettingsSignature(settings, hexEncodedSignature);
        return signatureElement;
    }

    /**
     * Line break styles are unified before hashing, so text differing only in line endings gives
     * the same signature.
     */
    private static String harmonizeNewLineBreaks(String preprocessorTemplateText)
    {
        return StringUtility.harmonizeNewLineBreaks(preprocessorTemplateText);
    }

    /**
     * Signs a project-file based module from its stored project file element and the profile's
     * preprocessor template text.
     */
    private static ModuleSettingsSignatureWithTimestamp createProjectFileSignature(CSharpProjectFileBasedModule module)
    {
        assert module != null: "Parameter 'module' of method 'createSignatureElement' must not be null";
        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
        final CSharpProjectFile projectFile = settings.getUniqueChild(CSharpProjectFile.class);
        final VsProjectImportModuleProfile moduleProfile = settings.getUniqueChild(VsProjectImportModuleProfile.class);
        return createSignatureWithTimestamp(settings, projectFile, moduleProfile.getPreprocessorSymbolsTemplateText());
    }

    /**
     * Builds name;configuration;platform; followed directly by the solution directory path and the
     * unified preprocessor text, with no separator between those last two. For A.csproj, Debug,
     * AnyCPU, no solution directory and symbols X the text is A.csproj;Debug;AnyCPU;X. Its SHA hex
     * string becomes the signature name, the plain text is kept alongside, and the timestamp comes
     * from the project file.
     */
    private static ModuleSettingsSignatureWithTimestamp createSignatureWithTimestamp(ModuleSettings settings, CSharpProjectFile projectFile,
            String preprocessorSymbolsTemplateText)
    {

        final StringBuilder signatureString = new StringBuilder();

        // A null configuration or platform is appended by StringBuilder as the text null, so it
        // still yields a stable signature.
        signatureString.append(projectFile.getName()).append(SEPARATOR);
        signatureString.append(projectFile.getConfiguration()).append(SEPARATOR);
        signatureString.append(projectFile.getPlatform()).append(SEPARATOR);
        if (projectFile.getSolutionDir() != null)
        {
            signatureString.append(projectFile.getSolutionDir().getNormalizedAbsolutePath());
        }

        if (preprocessorSymbolsTemplateText != null)
        {
            signatureString.append(harmonizeNewLineBreaks(preprocessorSymbolsTemplateText));
        }

        final String plainSignatureString = signatureString.toString();
        final String hexEncodedSignature = HashSupport.SHA.getHexString(plainSignatureString);
        final ModuleSettingsSignatureWithTimestamp signature = new ModuleSettingsSignatureWithTimestamp(settings, hexEncodedSignature,
                plainSignatureString);
        signature.setTimestamp(projectFile.getFile().lastModified());
        return signature;
    }

    /**
     * Rebuilds the module's assembly and project references from its outgoing workspace
     * dependencies and replaces both lists on the profile. Three dependency kinds are read; any
     * other kind is skipped.
     */
    public static void initializeProfiles(Installation installation, SoftwareSystem softwareSystem, CSharpProjectFileBasedModule module)
    {
        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
        final VsProjectImportModuleProfile profile = settings.getUniqueChild(VsProjectImportModuleProfile.class);
        assert profile != null: "Parameter 'profile' of method 'initializeProfiles' must not be null";

        final List<CSharpAssemblyReferenceInfo> assemblies = new ArrayList<>();
        final List<CSharpProjectReferenceInfo> projectRefs = new ArrayList<>();

        //initialize assemblies and projectRefs
        for (final WorkspaceDependency nextDependency : module.getOutgoingWorkspaceDependencies())
        {
            // Project-to-assembly dependencies yield module-scope assembly references carrying
            // hint path, version and required target framework when the dependency data has them.
            if (nextDependency instanceof CSharpVisualStudioProjectToAssemblyWorkspaceDependency)
            {
                final CSharpVisualStudioProjectToAssemblyWorkspaceDependency dependency = (CSharpVisualStudioProjectToAssemblyWorkspaceDependency) nextDependency;
                TFile hintPath = null;
                final AdditionalDependencyData additionalDependencyData = dependency.getAdditionalDependencyData();
                assert additionalDependencyData != null: "AdditionalDependencyData must not be null";
                assert additionalDependencyData instanceof ProjectToAssemblyDependencyData: "Unexpected class '"
                        + additionalDependencyData.getClass().getCanonicalName();
                final ProjectToAssemblyDependencyData dependencyData = (ProjectToAssemblyDependencyData) additionalDependencyData;
                if (dependencyData.getHintPath() != null)
                {
                    // A relative hint path is taken relative to the system directory and
                    // normalized; an absolute one is used as stored.
                    if (FileUtility.isRelativePath(dependencyData.getHintPath()))
                    {
                        hintPath = new TFile(softwareSystem.getDirectoryFile(), dependencyData.getHintPath()).getNormalizedAbsoluteFile();
                    }
                    else
                    {
                        hintPath = new TFile(dependencyData.getHintPath());
                    }
                }
                final CSharpAssemblyReferenceInfo assemblyInfo = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, nextDependency.getToName(),
                        null);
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
            else if (nextDependency instanceof CSharpVisualStudioProjectWorkspaceDependency)
            {
                TFile projectFile = null;
                final Module projectModule = softwareSystem.getUniqueExistingChild(Workspace.class)
                        .getUniqueChild(new WorkspaceDependencyElementIdFilter(nextDependency.getToId()), Module.class);

                if (projectModule != null)
                {
                    final CSharpProjectFile projectFileElement = projectModule.getUniqueChild(ModuleSettings.class)
                            .getUniqueChild(CSharpProjectFile.class);
                    if (projectFileElement != null)
                    {
                        projectFile = projectFileElement.getFile();
                    }
                }
                final CSharpProjectReferenceInfo referenceInfo = new CSharpProjectReferenceInfo(nextDependency.getToName(), projectFile);
                referenceInfo.setRepresentedByModule(true);
                projectRefs.add(referenceInfo);
            }
            else if (nextDependency instanceof CSharpModuleToAssemblyManualDependency)
            {
                final CSharpModuleToAssemblyManualDependency dependency = (CSharpModuleToAssemblyManualDependency) nextDependency;
                TFile hintPath = null;
                final AdditionalDependencyData additionalDependencyData = dependency.getAdditionalDependencyData();
                assert additionalDependencyData != null: "AdditionalDependencyData must not be null";
                assert additionalDependencyData instanceof ModuleToAssemblyDependencyData: "Unexpected class '"
                        + additionalDependencyData.getClass().getCanonicalName();
                final ModuleToAssemblyDependencyData dependencyData = (ModuleToAssemblyDependencyData) additionalDependencyData;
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
                final CSharpAssemblyReferenceInfo assemblyInfo = new CSharpAssemblyReferenceInfo(SettingScope.MODULE, nextDependency.getToName(),
                        null);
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
     * Records an issue for each core assembly that modules resolve to more than one distinct
     * normalized path. Older issues of this kind are removed first so fixed conflicts disappear.
     * Modules where the assembly is not found do not count, so one found path plus any number of
     * misses gives no issue.
     */
    public void validateCoreLibraryLocations()
    {
        final SystemAssemblyLocator assemblyLocator = softwareSystem.getExtension(SystemAssemblyLocator.class);

        final CSharpSystemSettings systemSettings = softwareSystem.getUniqueExistingChild(Workspace.class)
                .getUniqueChild(CSharpSystemSettings.class);
        systemSettings.removeIssues(CSharpIssueId.PROFILE_CONFIGURATION_ERROR);

        for (final String coreDLL : CoreDLL.getCoreAssemblyNames())
        {
            final Set<String> coreLibPaths = new HashSet<>();
            for (final CSharpModule module : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CSharpModule.class))
            {
                final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
                final AbstractProfile moduleProfile = moduleSettings.getUniqueChild(AbstractModuleProfile.class);
                // Each module's own search path is used, so modules with different assembly
                // directories can resolve the same name to different files.
                final SearchPath searchPath = assemblyLocator.getAssemblySearchPath(moduleProfile);
                final TFile mscorlib = assemblyLocator.locateAssembly(coreDLL, SettingScope.MODULE, searchPath).getFile();
                if (mscorlib != null)
                {
                    coreLibPaths.add(mscorlib.getNormalizedAbsolutePath());
                }
            }
            if (coreLibPaths.size() > 1)
            {
                final String description = "Modules are not allowed to reference '" + coreDLL + "' at different locations";
                systemSettings.addIssue(new CSharpProfileConfigurationIssue(systemSettings, description));
            }
        }
    }

    public AssemblyCollector createAssemblyCollector()
    {
        return new AssemblyCollector(getInstallation());
    }

    @Override
    public List<CSharpAssemblyReferenceInfo> getAssemblyReferenceInfos(List<String> installationProfileIds)
    {
        final AssemblyCollector collector = new AssemblyCollector(getInstallation());
        return collector.getInstallationProfileAssemblies(installationProfileIds);
    }

    @Override
    public void checkDeltas(List<SystemOrModuleProfileDelta> profileDeltas)
    {
        assert profileDeltas != null: "Parameter 'profileDeltas' of method 'relocateAssemblies' must not be null";

        final AssemblyDirectoryResolver assemblyDirectoryResolver = new AssemblyDirectoryResolver(softwareSystem);
        final CSharpAssemblyLocator assemblyLocator = softwareSystem.getExtension(CSharpAssemblyLocator.class);

        for (final SystemOrModuleProfileDelta next : profileDeltas)
        {
            final SearchPath resolveToSearchPath = assemblyDirectoryResolver.resolveToSearchPath(next);
            for (final CSharpAssemblyReferenceInfo assemblyInfo : next.getAssemblies())
            {
                assemblyLocator.relocateAssembly(assemblyInfo, resolveToSearchPath);
            }
        }

    }

    /**
     * Reads the MSBuild options of the installation (C# home directory), the system directory and
     * the directory of each project file based module, with the last MSBuild execution recorded for
     * the module. Reading stops at the first level whose options cannot be read; no partial info is
     * returned.
     */
    public OperationResultWithOutcome<MSBuildConfigurationInfo> getMSBuildConfigurationInfo()
    {
        final OperationResultWithOutcome<MSBuildConfigurationInfo> result = new OperationResultWithOutcome<>("Determine MSBuild configuration");

        // The installation level is read from the C# home directory of the installation settings,
        // before the system and module levels.
        final TFile csharpUserHome = getInstallation().getUniqueExistingChild(CSharpInstallationSettings.class).getCsharpHomeDir();
        final OperationResultWithOutcome<Pair<TFile, String>> installationResult = readMsBuildConfiguration(csharpUserHome);
        if (installationResult.isFailure())
        {
            result.addMessagesFrom(installationResult);
            return result;
        }

        final OperationResultWithOutcome<Pair<TFile, String>> systemResult = readMsBuildConfiguration(softwareSystem.getSystemDirectoryFile());
        if (systemResult.isFailure())
        {
            result.addMessagesFrom(systemResult);
            return result;
        }

        final List<CSharpProjectFileBasedModule> modules = new ArrayList<>(softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(
                CSharpProjectFileBasedModule.class));
        // Having no project-file based modules counts as an error, so no configuration info is
        // returned.
        if (modules.isEmpty())
        {
            result.addError(CSharpCauses.VS_PROJECT_FILE_PROCESSING_FAILED, "No C# modules exist that are processed with MsBuild");
            return result;
        }

        // Modules are sorted by name, and both maps are linked, so the info lists modules
        // alphabetically.
        modules.sort(Comparator.comparing(Module::getName));
        final Map<CSharpProjectFileBasedModule, Pair<TFile, String>> moduleToConfigurationFileMap = new LinkedHashMap<>();
        final Map<CSharpProjectFileBasedModule, LastMsBuildExecutionInfoDto> moduleToInfoMap = new LinkedHashMap<>();
        for (final CSharpProjectFileBasedModule next : modules)
        {
            final CSharpProjectFile projectFile = next.getUniqueExistingChild(ModuleSettings.class).getUniqueExistingChild(CSharpProjectFile.class);
            final OperationResultWithOutcome<Pair<TFile, String>> moduleResult = readMsBuildConfiguration(projectFile.getFile().getParentFile());
            if (moduleResult.isFailure())
            {
                result.addMessagesFrom(moduleResult);
                return result;
            }
            moduleToConfigurationFileMap.put(next, moduleResult.getOutcome());

            final LastMsBuildExecutionInfo executionInfo = projectFile.getUniqueChild(LastMsBuildExecutionInfo.class);
            // A project file with no recorded MSBuild run gets an empty info bound to its file, so
            // every module has an entry in both maps.
            moduleToInfoMap.put(next, executionInfo == null ? LastMsBuildExecutionInfoDto.createEmptyInfo(projectFile.getFile())
                    : executionInfo.convertToDto());
        }

        result.setOutcome(new MSBuildConfigurationInfo(installationResult.getOutcome(), systemResult.getOutcome(), moduleToConfigurationFileMap,
                moduleToInfoMap));
        return result;
    }

    /**
     * Reads the option file of an existing directory without creating it and returns the file with
     * its option lines joined by newlines; for lines a and b the text is a, newline, b. A read
     * failure returns only the messages, with no outcome.
     */
    private static OperationResultWithOutcome<Pair<TFile, String>> readMsBuildConfiguration(TFile directory)
    {
        assert directory != null && directory.isDirectory() : "Parameter 'directory' of method 'readMsBuildConfiguration' must be an existing directory";

        final OperationResultWithOutcome<Pair<TFile, String>> result = new OperationResultWithOutcome<>("Reading "
                + MsBuildOptionsPersistence.MSBUILD_PROPERTIES + " from directory " + directory.getAbsolutePath());
        final MsBuildOptionsPersistence persistence = new MsBuildOptionsPersistence(directory);
        final OperationResultWithOutcome<List<String>> optionsResult = persistence.getOptions(MsBuildOptionsPersistence.Mode.DO_NOT_CREATE);
        if (optionsResult.isFailure())
        {
            result.addMessagesFrom(optionsResult);
            return result;
        }
        result.setOutcome(new Pair<>(persistence.getFile(), optionsResult.getOutcome().stream().collect(Collectors.joining("\n"))));
        return result;
    }

    /**
     * Writes the modified MSBuild options. A changed installation or system configuration affects
     * every module, so all modules are marked for reparse; a module-only change marks just that
     * module.
     */
    public OperationResult saveMsBuildConfiguration(IWorkerContext workerContext, ModifiableMsBuildConfigurationInfo configurationInfo)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'saveMsBuildConfiguration' must not be null";
        assert configurationInfo != null : "Parameter 'configurationInfo' of method 'saveMsBuildConfiguration' must not be null";
        assert configurationInfo.isConfigurationModified() : "configuration info does not contain modifications";

        final OperationResult result = new OperationResult("Saving MSBuild configuration files");
        // Installation and system changes set this flag because every module inherits them, which
        // makes the loop reset every module's timestamp.
        boolean allModulesNeedReparse = false;
        if (configurationInfo.isInstallationConfigurationModified())
        {
            allModulesNeedReparse = true;
            // Write results are collected without stopping, so one failed write does not keep
            // later levels from being written.
            result.addMessagesFrom(writeMsBuildConfiguration(configurationInfo.getInstallationConfigurationInfo()));
        }
        if (configurationInfo.isSystemConfigurationModified())
        {
            allModulesNeedReparse = true;
            result.addMessagesFrom(writeMsBuildConfiguration(configurationInfo.getSystemConfigurationInfo()));
        }

        for (final Map.Entry<CSharpProjectFileBasedModule, Pair<TFile, String>> next : configurationInfo.getModuleConfigurationInfos().entrySet())
        {
            final boolean moduleConfigurationModified = configurationInfo.isModuleConfigurationModified(next.getKey());
            if (moduleConfigurationModified)
            {
                result.addMessagesFrom(writeMsBuildConfiguration(next.getValue()));
            }
            if (moduleConfigurationModified || allModulesNeedReparse)
            {
                // Setting the timestamp to -1 makes the next synchronization of that module
                // re-read its project file; a module without a timestamped signature is left as
                // is.
                final ModuleSettingsSignatureWithTimestamp signature = next.getKey().getUniqueExistingChild(ModuleSettings.class)
                        .getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
                if (signature != null)
                {
                    signature.setTimestamp(-1L);
                }
            }
        }

        final OperationResult finishResult = new OperationResult("Changed MSBuild configuration");
        // Reparse and finishModification run after any save, even when a write reported an error.
        WorkspaceExtension.setNeedsReparse(softwareSystem, finishResult);
        finishModelProcessor.finishModification(workerContext, softwareSystem, EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED), finishResult);
        result.addMessagesFrom(finishResult);
        return result;
    }

    /**
     * Writes into the parent directory of the recorded file, which is the directory it was read
     * from, and returns the write result unchanged.
     */
    private static OperationResult writeMsBuildConfiguration(Pair<TFile, String> fileAndContent)
    {
        return new MsBuildOptionsPersistence(fileAndContent.getFirst().getParentFile()).writeOptions(fileAndContent.getSecond());
    }
}
