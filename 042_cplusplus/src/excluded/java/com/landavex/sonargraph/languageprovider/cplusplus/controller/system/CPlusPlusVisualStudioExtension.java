/*
 * Links C++ modules to Visual Studio project files. It imports a project file into a module's
 * settings, creates modules one at a time or from every project listed in a solution, edits a
 * module's configuration, and on refresh re-reads changed project files through MSBuild.
 * VisualStudioModuleImporter turns a project file into a DTO, and applyImportDto turns that DTO
 * into child elements under the module's ModuleSettings. A ModuleSettingsSignatureWithTimestamp
 * stores the project file's last-modified time. Setting that time to -1 forces the next
 * updateModuleDependenciesFromProjectFile call to re-import the file. Workspace dependencies are
 * rebuilt by matching each project reference against the project files of the other Visual Studio
 * modules, and the creating and editing entry points end by handing their collected modifications
 * to the finish-model processor.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.HashSupport;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.MSBuildException;
import com.landavex.sonargraph.core.controller.system.SoftwareSystemController;
import com.landavex.sonargraph.core.controller.system.ModuleWorkspaceExtension;
import com.landavex.sonargraph.core.controllerinterface.system.ModuleEditExtension;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.Module;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.Workspace;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignatureWithTimestamp;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.core.persistence.system.ModuleImportMessageCause;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusMSBuildExecutor;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.ModuleCompilerOptionsParent;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.VisualCppConfigurator;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.ActiveDefinitionVSMismatch;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusVsProjectImportSourceDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CompilationUnitFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.BasePathForIncludes;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsProjectImportDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CppSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileBean;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SourceFileSettingsSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.VisualStudioModuleCompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.VisualStudioProjectFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.VisualStudioProjectFileDelta;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.VisualStudioProjectReference;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.CPlusPlusMsBuildIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.ReferencedProjectNotFoundInWorkspace;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.VisualProjectFileNotFound;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.VisualStudioProjectFileProcessingIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusModuleType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.CPlusPlusVsProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.VsProjectFileBasedModuleDelta;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances work on one SoftwareSystem and look up its extensions (workspace, edit, dependency,
 * installation provider) on each call rather than caching them, so a call always sees the system's
 * current extensions.
 */
final class CPlusPlusVisualStudioExtension extends Extension implements ICPlusPlusVisualStudioExtension
{
    private static final Logger logger = LoggerFactory.getLogger(CPlusPlusVisualStudioExtension.class);
    /**
     * Separator used to join the parts of a module signature string and to join validation error
     * texts into one message.
     */
    private static final String LIST_SEPARATOR = "; ";

    /**
     * The system whose workspace holds the Visual Studio based modules; every instance method
     * reads and changes this system.
     */
    private final SoftwareSystem system;
    /**
     * Receives the modification set and operation result at the end of the create and edit
     * operations so that model follow-up work runs once per operation.
     */
    private final IFinishModelProcessor finishModelProcessor;

    /**
     * Both arguments are checked only by assertions, so with assertions disabled a null reaches
     * the fields and fails later on first use.
     */
    public CPlusPlusVisualStudioExtension(SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'CPlusPlusVisualStudioExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'CPlusPlusVisualStudioExtension' must not be null";

        this.system = softwareSystem;
        this.finishModelProcessor = finishModelProcessor;
    }

    /**
     * Builds the module signature from the project file name, its configuration and the active
     * Visual Studio compiler options, joined with LIST_SEPARATOR, and stores both the plain string
     * and its SHA hex hash. For name "App.vcxproj", configuration text C and options ["-DX",
     * "-I."], the plain string is "App.vcxproj; C; " followed by the options joined with the same
     * separator. The module settings must already hold a VisualStudioProjectFile child, or the
     * first dereference fails.
     */
    public static ModuleSettingsSignatureWithTimestamp createSignature(Installation installation, CPlusPlusVsProjectFileBasedModule module)
    {
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final VisualStudioProjectFile projectFile = moduleSettings.getUniqueChild(VisualStudioProjectFile.class);
        final StringBuilder signatureString = new StringBuilder(projectFile.getName());
        // String.valueOf turns a null configuration into the text "null", so a module without a
        // configuration still gets a signature string.
        signatureString.append(LIST_SEPARATOR).append(String.valueOf(projectFile.getConfiguration()));
        // Contributes an empty string when the settings hold no VisualStudioModuleCompilerOptions,
        // leaving the signature ending in the separator.
        signatureString.append(LIST_SEPARATOR).append(getActiveModuleOptionsAsString(moduleSettings));
        final String plainSignatureString = signatureString.toString();
        final ModuleSettingsSignatureWithTimestamp signature = new ModuleSettingsSignatureWithTimestamp(moduleSettings,
                HashSupport.SHA.getHexString(plainSignatureString), plainSignatureString);
        // The timestamp is the project file's current last-modified time; applyImportDto
        // overwrites it with -1 afterwards to force a later re-import.
        signature.setTimestamp(projectFile.getFile().lastModified());
        return signature;
    }

    /**
     * Re-imports the project file already recorded in the module's settings. When the import
     * fails, or the stored configuration is missing from the file, an issue is added to the
     * settings and the method returns with the settings unchanged. Otherwise applyImportDto
     * rebuilds the settings from the fresh DTO and keeps the stored configuration and solution
     * directory.
     */
    public static void importVsProjectFile(Installation installation, SoftwareSystem system, CPlusPlusVsProjectFileBasedModule module)
    {
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final VisualStudioProjectFile projectFile = moduleSettings.getUniqueChild(VisualStudioProjectFile.class);
        final TFile file = projectFile.getFile();

        // The solution directory stored with the project file is passed to the importer,
        // presumably so the project can be read with the same solution context as when the module
        // was first created.
        final VisualStudioModuleImporter importer = new VisualStudioModuleImporter(file, projectFile.getSolutionDir());
        final OperationResultWithOutcome<CPlusPlusVsProjectImportDto> result = importer.importProject();

        if (result.isFailure())
        {
            moduleSettings.addIssue(new VisualStudioProjectFileProcessingIssue(moduleSettings, String.format("Failed to process file '%s'",
                    file.getAbsolutePath())));
            return;
        }

        final CPlusPlusVsProjectImportDto importDto = result.getOutcome();
        final SolutionFileInfo.ConfigurationAndPlatform configuration = projectFile.getConfiguration();
        // A null configuration skips this check entirely, so the DTO is applied with no
        // configuration selected.
        if (configuration != null && !importDto.getConfigurations().containsKey(configuration))
        {
            moduleSettings.addIssue(new VisualStudioProjectFileProcessingIssue(moduleSettings, String.format(
                    "Specified configuration '%s' not found in project file '%s'", configuration.toString(), file.getAbsolutePath())));
            return;
        }

        applyImportDto(installation, system, importDto, configuration, module, projectFile.getSolutionDir());
    }

    /**
     * Shared by single-module creation and solution import. It validates the project name as a
     * module name, creates a module of the Visual Studio import type, and fills its settings from
     * the DTO. On a name validation failure it returns an error and no outcome, and nothing is
     * added to the workspace. The caller owns the modification set and must pass it on to
     * finishModification.
     */
    private OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> internCreateVisualStudioProjectFileBasedModule(
            CPlusPlusVsProjectImportDto importDto, String description, SolutionFileInfo.ConfigurationAndPlatform configuration,
            TFile solutionDir, EnumSet<Modification> modifications)
    {
        assert importDto != null : "Parameter 'importDto' of method 'createVisualStudioProjectFileBasedModule' must not be null";
        assert description != null : "Parameter 'description' of method 'internCreateVisualStudioProjectFileBasedModule' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'createVisualStudioProjectFileBasedModule' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'internCreateVisualStudioProjectFileBasedModule' must not be null";

        final OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> result = new OperationResultWithOutcome<>(
                "Create C++ module based on Visual Studio project file");
        final ModuleWorkspaceExtension workspaceExtension = (ModuleWorkspaceExtension) system.getExtension(ModuleWorkspaceExtension.class);

        // The project name from the DTO becomes the module name, so a project whose name the
        // workspace validator rejects (for instance one clashing with an existing module, if the
        // validator checks that) cannot be imported.
        final ValidationResult resultNameValidation = workspaceExtension.getModuleNameValidator().isValid(null, importDto.getProjectName());
        if (resultNameValidation.isFailure())
        {
            result.addError(SoftwareSystemMessageCause.FAILED_TO_CREATE_MODULE,
                    StringUtility.concat(resultNameValidation.getErrors(), LIST_SEPARATOR));
            return result;
        }

        // createModule records its changes in the caller's modification set; the module type
        // decides the concrete class, which the assertion and cast below rely on.
        Module module = workspaceExtension.createModule(CPlusPlusModuleType.VISUAL_STUDIO_PROJECT_FILE_IMPORT, importDto.getProjectName(),
                description, modifications);
        assert module instanceof CPlusPlusVsProjectFileBasedModule : "Unexpected class: " + module.getClass().getName();
        final CPlusPlusVsProjectFileBasedModule projectModule = (CPlusPlusVsProjectFileBasedModule) module;
        module = null;

        // The outcome is set before applyImportDto runs. Since that method returns nothing, a
        // module that passed name validation is always reported as created.
        result.setOutcome(projectModule);

        // The installation comes from the system's provider extension, so compiler options are
        // named after the installation's currently active compiler definition.
        applyImportDto(system.getExtension(ISoftwareSystemProvider.class).getInstallation(), system, importDto, configuration, projectModule,
                solutionDir);

        return result;
    }

    /**
     * Static so that importVsProjectFile can reuse it without an extension instance. It replaces
     * the project file element and then adds the include base path, the root directory path,
     * compiler options, source file extensions, empty source file settings and an invalidated
     * signature. The DTO's project file must have a parent directory, because that directory
     * serves as both include base and root path.
     */
    private static void applyImportDto(Installation installation, SoftwareSystem system, CPlusPlusVsProjectImportDto importDto,
            SolutionFileInfo.ConfigurationAndPlatform configuration, CPlusPlusVsProjectFileBasedModule projectModule, TFile solutionDir)
    {

        final ModuleSettings moduleSettings = projectModule.getUniqueChild(ModuleSettings.class);

        // Any previous project file element is removed first because the rest of the code fetches
        // it with getUniqueChild and expects exactly one.
        VisualStudioProjectFile visualStudioProjectFile = moduleSettings.getUniqueChild(VisualStudioProjectFile.class);
        if (visualStudioProjectFile != null)
        {
            visualStudioProjectFile.remove();
        }

        visualStudioProjectFile = new VisualStudioProjectFile(moduleSettings, importDto.getProjectFile());
        moduleSettings.addChild(visualStudioProjectFile);

        // For a project file at D/App/App.vcxproj the project directory is D/App, which becomes
        // the include base path here and the source root path below.
        final TFile projectDirectory = importDto.getProjectFile().getParentFile();
        moduleSettings.addChild(new BasePathForIncludes(moduleSettings, projectDirectory));

        visualStudioProjectFile.setConfiguration(configuration);
        visualStudioProjectFile.setProjectGuid(importDto.getProjectGuid());
        visualStudioProjectFile.setProjectName(importDto.getProjectName());
        visualStudioProjectFile.setSolutionDir(solutionDir);
        // References are copied one by one into the new element; refreshModuleDependencies later
        // resolves them to workspace modules.
        for (VisualStudioProjectReference reference : importDto.getProjectReferences())
        {
            visualStudioProjectFile.addProjectReference(reference);
        }

        /* The directory in which the project file resides is used as root path. */
        projectModule.addChild(new CPlusPlusVsProjectImportSourceDirectoryPath(system, projectModule, projectDirectory));

        VisualStudioModuleCompilerOptions compilerOptions = null;
        // The active compiler definition may be absent; in that case the compiler options get a
        // fixed default name instead of a definition name.
        final InstCompilerDefinition activeDefinition = getActiveCompilerDefinition(installation);

        if (activeDefinition != null)
        {
            final String activeCompilerDefinition = activeDefinition.getName();
            compilerOptions = new VisualStudioModuleCompilerOptions(moduleSettings, activeCompilerDefinition);
        }
        else
        {
            compilerOptions = new VisualStudioModuleCompilerOptions(moduleSettings, "Default module compiler options");
        }

        moduleSettings.addChild(compilerOptions);

        // The C++ extensions are taken from the newly created project file element, not from the
        // DTO.
        final CppSourceFileExtensions cppSourceFileExtensions = new CppSourceFileExtensions(moduleSettings,
                visualStudioProjectFile.getCppSourceFileExtensions());
        moduleSettings.addChild(cppSourceFileExtensions);
        moduleSettings.addChild(new CSourceFileExtensions(moduleSettings));
        moduleSettings.addChild(new SourceFileSettings(moduleSettings));

        // The signature is computed after the compiler options were added, so its options part
        // reflects the options element that was just attached.
        final ModuleSettingsSignatureWithTimestamp signatureElement = createSignature(installation, projectModule);
        // A file's last-modified time is never negative, so -1 makes isProjectFileChanged report a
        // change and the next update re-imports the file and runs MSBuild.
        signatureElement.setTimestamp(-1L);
        moduleSettings.addChild(signatureElement);
    }

    /**
     * Rebuilds the module's outgoing workspace dependencies from its project references. Each
     * reference is matched against every other Visual Studio module, by equal project file or by
     * GUID equal to the reference key. The first match yields one dependency; no match yields a
     * ReferencedProjectNotFoundInWorkspace issue. With setNeedsSave, the system is marked dirty
     * only when the dependency list differs from the one before the call.
     */
    private void refreshModuleDependencies(CPlusPlusVsProjectFileBasedModule module, boolean setNeedsSave)
    {
        // A copy is taken because prepareModuleDependencies may change the live list, and the old
        // state is needed for the change comparison at the end.
        final List<WorkspaceDependency> previousDependencies = new ArrayList<>(module.getOutgoingWorkspaceDependencies());
        ((ModuleWorkspaceExtension) system.getExtension(ModuleWorkspaceExtension.class)).prepareModuleDependencies(module);

        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
        // Old not-found issues are cleared first, so after this call such issues exist only for
        // references that are still unresolved.
        settings.removeIssues(CPlusPlusIssueId.REFERENCED_VISUAL_STUDIO_PROJECT_NOT_FOUND);

        final ModuleDependencyExtension workspaceExtension = (ModuleDependencyExtension) system.getExtension(ModuleDependencyExtension.class);
        final VisualStudioProjectFile projectFile = settings.getUniqueChild(VisualStudioProjectFile.class);

        for (VisualStudioProjectReference nextReference : projectFile.getProjectReferences())
        {
            boolean referenceFound = false;
            for (CPlusPlusVsProjectFileBasedModule nextModule : ((Workspace) system.getUniqueExistingChild(Workspace.class))
                    .getChildren(CPlusPlusVsProjectFileBasedModule.class))
            {
                // The module itself is skipped, so a project that references its own file is
                // reported as not found instead of depending on itself.
                if (nextModule == module)
                {
                    continue;
                }
                final VisualStudioProjectFile nextProjectFile = nextModule.getUniqueChild(ModuleSettings.class).getUniqueChild(
                        VisualStudioProjectFile.class);
                // Either test is enough. A reference whose path no longer matches still resolves
                // when the target module's project GUID equals the reference key.
                if (FileUtility.areEqual(nextProjectFile.getFile(), nextReference.getProjectFile())
                        || nextProjectFile.getProjectGuid().equals(nextReference.getProjectKey()))
                {
                    referenceFound = true;
                    final WorkspaceDependency dependency = workspaceExtension.createWorkspaceDependency(module, nextModule,
                            CPlusPlusWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_DEPENDENCY);
                    module.addOutgoingWorkspaceDependency(dependency);
                    // Only the first matching module gets a dependency for a reference, even if
                    // several modules use the same project file or GUID.
                    break;
                }
            }

            if (!referenceFound)
            {
                settings.addIssue(new ReferencedProjectNotFoundInWorkspace(settings, String.format(
                        "Module '%s' dependes on referenced project file '%s', but no module in the workspace uses that project file.", //
                        module.getName(), nextReference.getProjectFile().getAbsolutePath())));
            }
        }

        // Creation paths pass false because they mark the system for saving themselves; refresh
        // paths pass true so that only a real change makes the system dirty.
        if (setNeedsSave)
        {
            // When the system already needs saving, the comparison is skipped because the outcome
            // could not change anything.
            if (!system.needsSave())
            {
                final List<WorkspaceDependency> currentDependencies = module.getOutgoingWorkspaceDependencies();
                final boolean changed = hasDependencyChanges(previousDependencies, currentDependencies);
                if (changed)
                {
                    system.setNeedsSave(true);
                }
            }
        }
    }

    /**
     * Returns null when the installation has no active compiler definition; every caller in this
     * class checks for that case.
     */
    private static InstCompilerDefinition getActiveCompilerDefinition(Installation installation)
    {
        final ICPlusPlusInstallationExtension instSettingsProvider = installation.getExtension(ICPlusPlusInstallationExtension.class);
        final InstCompilerDefinition activeCompilerDefinition = instSettingsProvider.getActiveCompilerDefinition();
        return activeCompilerDefinition;
    }

    private InstCompilerDefinition getActiveDefinitionOfSystem()
    {
        return getActiveCompilerDefinition(system.getExtension(ISoftwareSystemProvider.class).getInstallation());
    }

    /**
     * Returns the active Visual Studio module options joined with LIST_SEPARATOR, or an empty
     * string when none exist.
     */
    private static String getActiveModuleOptionsAsString(ModuleSettings moduleSettings)
    {
        assert moduleSettings != null : "Parameter 'moduleSettings' of method 'getActiveModuleOptionsAsString' must not be null";

        // Only the VisualStudioModuleCompilerOptions subtype is looked up, so other kinds of
        // module compiler options add nothing to the signature.
        final ModuleCompilerOptions activeModuleOptions = moduleSettings.getUniqueChild(VisualStudioModuleCompilerOptions.class);
        if (activeModuleOptions != null)
        {
            return StringUtility.concat(activeModuleOptions.getOptions(), LIST_SEPARATOR);
        }
        return "";
    }

    /**
     * Creates one module from an already imported DTO with no solution directory, then refreshes
     * the dependencies of all Visual Studio modules, not just the new one. A module whose
     * references were unresolved may now find the new module. finishModification runs even when
     * the creation result carries an error.
     */
    @Override
    public OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> createVisualStudioProjectFileBasedModule(IWorkerContext workerContext,
            CPlusPlusVsProjectImportDto importDto, String description, SolutionFileInfo.ConfigurationAndPlatform configuration)
    {
        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
        final OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> result = internCreateVisualStudioProjectFileBasedModule(importDto,
                description, configuration, null, modifications);

        /* Refresh dependencies */
        for (CPlusPlusVsProjectFileBasedModule nextModule : ((Workspace) system.getUniqueExistingChild(Workspace.class))
                .getChildren(CPlusPlusVsProjectFileBasedModule.class))
        {
            // False is passed because needsSave is set unconditionally right after the loop.
            refreshModuleDependencies(nextModule, false);
        }

        ((ModuleWorkspaceExtension) system.getExtension(ModuleWorkspaceExtension.class)).updateWorkspaceModules();

        system.setNeedsSave(true);
        this.finishModelProcessor.finishModification(workerContext, system, modifications, result);
        return result;
    }

    /**
     * Applies a user edit. It renames the module or changes its description through
     * ModuleEditExtension when either differs, and returns at once if the configuration is
     * unchanged. Otherwise it validates the project file when no DTO is supplied, stores the new
     * configuration, refreshes the workspace and invalidates the signature, so the next refresh
     * re-reads the project with that configuration.
     */
    @Override
    public OperationResult editVsProjectFileBasedModule(IWorkerContext workerContext, VsProjectFileBasedModuleDelta moduleDelta)
    {
        assert moduleDelta != null : "Parameter 'moduleDelta' of method 'editVsProjectFileBasedModule' must not be null";

        final OperationResult result = new OperationResult("Edit Visual Studio Project File-based Module");

        if (!moduleDelta.getModuleName().equals(moduleDelta.getModule().getName())
                || !moduleDelta.getDescription().equals(moduleDelta.getModule().getDescription()))
        {
            final ModuleEditExtension extension = (ModuleEditExtension) system.getExtension(ModuleEditExtension.class);
            // The rename runs with the default worker context rather than the caller's context.
            extension.editModule(DefaultWorkerContext.INSTANCE, moduleDelta.getModule(), moduleDelta.getModuleName(),
                    moduleDelta.getDescription());
        }

        // Name and description edits alone end here, before finishModification is called by this
        // method.
        if (moduleDelta.getConfiguration().equals(moduleDelta.getOriginalConfiguration()))
        {
            return result;
        }

        /* Validate */
        if (moduleDelta.getImportDto() == null)
        {
            // The validator built for this delta checks the delta's project file path; its error
            // texts are joined into one error.
            IPathValidator validator = createPathValidator(moduleDelta);
            final ValidationResult validationResult = validator.isValid(null, moduleDelta.getProjectFile());
            if (validationResult.isFailure())
            {
                result.addError(CppCauses.VS_PROJECT_FILE_PROCESSING_FAILED, StringUtility.concat(validationResult.getErrors(), LIST_SEPARATOR));
                return result;
            }
        }

        final ModuleSettings moduleSettings = moduleDelta.getModule().getUniqueChild(ModuleSettings.class);
        final SolutionFileInfo.ConfigurationAndPlatform configuration = moduleDelta.getConfiguration();
        assert configuration != null : "configuration must not be null!";
        final VisualStudioProjectFile projectFile = moduleSettings.getUniqueChild(VisualStudioProjectFile.class);
        // The signature element must exist; it is read here for the unchanged-file check and
        // invalidated below.
        final ModuleSettingsSignatureWithTimestamp signature = moduleSettings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);

        /* Skip when neither the project file nor the configuration has changed. */
        if (projectFile.getFile().lastModified() == signature.getTimestamp() && configuration.equals(moduleDelta.getOriginalConfiguration()))
        {
            logger.debug("Visual Studio project file '" + projectFile.getName() + "' and configuration have not been modified");
            return result;
        }

        // The new configuration is looked up in the delta's DTO and is required to exist there, as
        // the assertion states.
        final CPlusPlusVsProjectImportDto.ProjectConfiguration projectConfiguration = moduleDelta.getImportDto().getConfigurations()
                .get(configuration);
        assert projectConfiguration != null : "Specified configuration must exist";

        projectFile.setConfiguration(configuration);
        system.setNeedsSave(true);

        ModuleWorkspaceExtension.refreshWorkspace(system, result);

        // The signature is invalidated only after the workspace refresh, so the next
        // updateModuleDependenciesFromProjectFile call re-imports the project and runs MSBuild
        // with the new configuration.
        signature.setTimestamp(-1L);
        // The edit is reported as a workspace setup modification, unlike creation, which passes
        // the set filled by createModule.
        finishModelProcessor.finishModification(workerContext, system, EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED), result);
        return result;
    }

    @Override
    public IPathValidator createPathValidator(VsProjectFileBasedModuleDelta moduleDelta)
    {
        return new VisualStudioProjectFileValidator(moduleDelta);
    }

    /**
     * Creates one module for each project reference of a solution. Relative project paths are
     * resolved, each project is imported, and the module is created with the configuration the
     * solution maps to the requested configuration and platform. A failed import or creation adds
     * its messages to the result and the loop goes on with the next project. Dependencies are
     * refreshed once after all modules exist, so references between newly imported projects
     * resolve.
     */
    @Override
    public OperationResult createModulesFromSolutionFileImport(IWorkerContext workerContext, SolutionFileInfo solutionFileInfo,
            String configurationName, String platformName, ICPlusPlusVisualStudioExtension.ModuleImportMode importMode)
    {
        assert solutionFileInfo != null : "Parameter 'solutionFileInfo' of method 'createModulesFromSolutionFileImport' must not be null";
        // The configuration name must be non-empty, while the platform name is not checked and is
        // passed through as given.
        assert configurationName != null && configurationName.length() > 0 : "Parameter 'configurationName' of method 'createModulesFromSolutionFileImport' must not be empty";

        final OperationResult result = new OperationResult(
                importMode.equals(ICPlusPlusVisualStudioExtension.ModuleImportMode.SYSTEM_CREATION) ? "Create system from Visual Studio Solution file"
                        : "Import modules from Visual Studio Solution file");

        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
        for (IVisualStudioProjectReferenceInfo reference : solutionFileInfo.getProjectReferences())
        {
            workerContext.working("Importing module '" + reference.getName() + "'", true);

            TFile projectFile = reference.getFile();

            /* Resolve relative paths */
            if (FileUtility.isRelativePath(projectFile.getPath()))
            {
                // Relative paths are resolved against the system directory, not the solution
                // directory; for example "lib/A.vcxproj" with system directory S becomes the
                // normalized absolute path S/lib/A.vcxproj.
                projectFile = new TFile(system.getDirectoryFile(), projectFile.getPath()).getNormalizedAbsoluteFile();
            }

            // Every project in the solution gets the solution file's parent directory as its
            // solution directory.
            final TFile solutionDir = solutionFileInfo.getFile().getParentFile();
            final VisualStudioModuleImporter importer = new VisualStudioModuleImporter(projectFile, solutionDir);
            final OperationResultWithOutcome<CPlusPlusVsProjectImportDto> importResult = importer.importProject();
            if (importResult.isFailure())
            {
                result.addMessagesFrom(importResult);
                continue;
            }

            // Each module starts with an empty description, and its configuration comes from the
            // solution's per-project mapping of the requested configuration and platform pair.
            final OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> createModuleResult = internCreateVisualStudioProjectFileBasedModule(
                    importResult.getOutcome(), "",
                    solutionFileInfo.getConfigurationForProject(reference.getName(),
                            new SolutionFileInfo.ConfigurationAndPlatform(configurationName, platformName)),
                    solutionDir, modifications);

            result.addMessagesFrom(createModuleResult);
        }

        workerContext.working("Refreshing module dependencies...", true);
        /* Refresh dependencies of all Visual Studio modules. */
        for (CPlusPlusVsProjectFileBasedModule nextModule : ((Workspace) system.getUniqueExistingChild(Workspace.class))
                .getChildren(CPlusPlusVsProjectFileBasedModule.class))
        {
            refreshModuleDependencies(nextModule, false);
        }

        ((ModuleWorkspaceExtension) system.getExtension(ModuleWorkspaceExtension.class)).updateWorkspaceModules();

        // SYSTEM_CREATION saves the system immediately and adds the save messages to the result;
        // MODULE_ADDITION only marks the system as needing a save.
        if (importMode.equals(ModuleImportMode.SYSTEM_CREATION))
        {
            workerContext.working("Saving system", true);
            result.addMessagesFrom(((SoftwareSystemController) system.getExtension(SoftwareSystemController.class)).saveSystem());
        }
        else if (importMode.equals(ModuleImportMode.MODULE_ADDITION))
        {
            system.setNeedsSave(true);
        }
        else
        {
            assert false : "Unexpected module import mode";
        }

        // The modification set passed here has been filled by every successful createModule call
        // in the loop.
        this.finishModelProcessor.finishModification(workerContext, system, modifications, result);
        return result;
    }

    /**
     * Checks all Visual Studio modules before a refresh. A module whose project file no longer
     * exists is recorded as about to be deleted and skipped. The others get their compiler options
     * validated and their dependencies rebuilt, and are returned when their settings carry issues.
     * It then checks once at system level that the active compiler definition can parse Visual
     * Studio projects.
     */
    public Collection<Module> validateModulesConfiguration(PrepareRefreshResult result)
    {
        assert result != null : "Parameter 'result' of method 'validateModulesConfiguration' must not be null";

        final List<Module> modulesWithIssues = new ArrayList<>();

        final List<CPlusPlusVsProjectFileBasedModule> modules = ((Workspace) system.getUniqueExistingChild(Workspace.class))
                .getChildren(CPlusPlusVsProjectFileBasedModule.class);
        for (CPlusPlusVsProjectFileBasedModule module : modules)
        {
            final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
            final VisualStudioProjectFile projectFile = settings.getUniqueChild(VisualStudioProjectFile.class);
            if (!projectFile.getFile().exists())
            {
                result.addAboutToBeDeleted(module);
                continue;
            }

            validateModuleCompilerOptions(module);
            refreshModuleDependencies(module, true);
            // The issue count includes issues just added by option validation and by the
            // dependency refresh, such as unresolved project references.
            if (module.getUniqueChild(ModuleSettings.class).getIssues().size() > 0)
            {
                modulesWithIssues.add(module);
            }
        }

        final CPlusPlusSystemSettings systemSettings = ((Workspace) system.getUniqueExistingChild(Workspace.class))
                .getUniqueChild(CPlusPlusSystemSettings.class);
        // The mismatch issue is cleared before the check, so it remains only if the current
        // compiler definition still fails.
        systemSettings.removeIssues(CPlusPlusIssueId.VISUAL_STUDIO_MODULE_COMPILER_DEFINITION_MISMATCH);

        // The system-level check runs only when at least one Visual Studio module exists,
        // including modules marked for deletion above.
        if (((Workspace) system.getUniqueExistingChild(Workspace.class)).getChildren(CPlusPlusVsProjectFileBasedModule.class).size() > 0)
        {
            final InstCompilerDefinition activeCompilerDefinition = getActiveDefinitionOfSystem();
            if (activeCompilerDefinition != null)
            {
                final Map<String, String> fixedProperties = activeCompilerDefinition.getFixedConfigProperties();
                TFile vsCompilerDir = null;
                String arch = null;
                if (fixedProperties != null)
                {
                    final String path = fixedProperties.get(VisualCppConfigurator.INSTALLATION_DIR);
                    if (path != null)
                    {
                        vsCompilerDir = new TFile(path);
                    }
                    arch = fixedProperties.get(VisualCppConfigurator.ARCHITECTURE);
                }

                // The definition is rejected when the architecture is missing, or the installation
                // directory is missing or not an existing directory. For example, a directory
                // property pointing to a deleted folder fails the isDirectory test. A missing
                // active definition adds no issue here.
                if (arch == null || vsCompilerDir == null || !vsCompilerDir.isDirectory() || !vsCompilerDir.exists())
                {
                    logger.warn("Compiler definition for processing VS based projects contains invalid properties "
                            + VisualCppConfigurator.ARCHITECTURE + "=" + arch + ", " + VisualCppConfigurator.INSTALLATION_DIR + "="
                            + (vsCompilerDir != null ? vsCompilerDir.getNormalizedAbsolutePath() : "null"));

                    systemSettings.addIssue(new ActiveDefinitionVSMismatch(systemSettings, "Active compiler definition '"
                            + activeCompilerDefinition.getName() + "' cannot be used to parse modules based on Visual Studio project files."));
                }
            }
        }

        // The caller gets a read-only view of the collected modules.
        return Collections.unmodifiableList(modulesWithIssues);
    }

    /**
     * Reports a change when no signature exists or its timestamp differs from the file's
     * last-modified time. A timestamp of -1 therefore always counts as changed.
     */
    private boolean isProjectFileChanged(ModuleSettings moduleSettings, VisualStudioProjectFile projectFile)
    {
        final ModuleSettingsSignatureWithTimestamp signature = moduleSettings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
        final TFile vcxprojFile = projectFile.getFile();
        final long lastModified = vcxprojFile.lastModified();
        if (signature != null && signature.getTimestamp() == lastModified)
        {
            return false;
        }

        return true;
    }

    /**
     * Does nothing when the module has no compiler options; otherwise it validates them through
     * ModuleCompilerOptionsParent, which records findings as issues because true is passed.
     */
    private void validateModuleCompilerOptions(CPlusPlusVsProjectFileBasedModule module)
    {
        assert module != null : "Parameter 'module' of method 'validateVisualStudioProjectBasedModule' must not be null";

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final ModuleCompilerOptions options = moduleSettings.getUniqueChild(ModuleCompilerOptions.class);
        if (options == null)
        {
            return;
        }

        final ModuleCompilerOptionsParent validator = new ModuleCompilerOptionsParent(options);
        validator.validateWithIssues(true);
    }

    /**
     * Re-reads a changed project file and reconciles the module with it. It returns a delta of
     * modified and removed source files and a root directory to drop. Each failure (missing or
     * unreadable file, import failure, unknown configuration, MSBuild error, no common root) adds
     * an error and returns early without updating the timestamp, so the next call tries again.
     * Only a run that finds source files records the new timestamp.
     */
    public OperationResultWithOutcome<VisualStudioProjectFileDelta> updateModuleDependenciesFromProjectFile(
            CPlusPlusVsProjectFileBasedModule module)
    {
        assert module != null : "Parameter 'module' of method 'updateModuleDependenciesFromProjectFile' must not be null";

        final OperationResultWithOutcome<VisualStudioProjectFileDelta> result = new OperationResultWithOutcome<>(
                "Analyzing module based on Visual Studio Project file");
        final VisualStudioProjectFileDelta delta = new VisualStudioProjectFileDelta();
        // The delta is the outcome from the start, so even early returns hand the caller an empty
        // delta.
        result.setOutcome(delta);

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final VisualStudioProjectFile projectFile = moduleSettings.getUniqueChild(VisualStudioProjectFile.class);

        if (!isProjectFileChanged(moduleSettings, projectFile))
        {
            logger.debug("No change in Visual Project file '" + projectFile.getAbsolutePath() + "' detected");
            return result;
        }

        // Issues from an earlier attempt are cleared before re-checking, so only problems of this
        // run remain attached.
        projectFile.removeIssues();
        moduleSettings.removeIssues(CPlusPlusIssueId.VISUAL_STUDIO_PROJECT_FILE_NOT_FOUND,
                CPlusPlusIssueId.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_ERROR);

        /* Import file in order to update settings and project references. */
        final TFile vcxprojFile = projectFile.getFile();
        if (!vcxprojFile.exists())
        {
            final String msg = String.format("Project file '%s' does not exist", vcxprojFile.getAbsolutePath());
            moduleSettings.addIssue(new VisualProjectFileNotFound(moduleSettings, msg));
            result.addError(IOMessageCause.FILE_NOT_FOUND, msg);
            return result;
        }

        if (!vcxprojFile.canRead())
        {
            final String msg = String.format("Cannot read project file '%s'", vcxprojFile.getAbsolutePath());
            moduleSettings.addIssue(new VisualStudioProjectFileProcessingIssue(moduleSettings, msg));
            result.addError(IOMessageCause.NO_PERMISSON, msg);
            return result;
        }

        final VisualStudioModuleImporter importer = new VisualStudioModuleImporter(vcxprojFile, projectFile.getSolutionDir());
        final OperationResultWithOutcome<CPlusPlusVsProjectImportDto> importResult = importer.importProject();

        if (importResult.isFailure())
        {
            final String msg = String.format("Failed to process project file '%s': %s", vcxprojFile.getAbsolutePath(),
                    StringUtility.concat(importResult.getErrorMessages(), ";"));
            final Issue issue = new VisualStudioProjectFileProcessingIssue(moduleSettings, msg);
            moduleSettings.addIssue(issue);
            result.addMessagesFrom(importResult);
            return result;
        }

        final CPlusPlusVsProjectImportDto importDto = importResult.getOutcome();

        final SolutionFileInfo.ConfigurationAndPlatform configuration = projectFile.getConfiguration();
        assert configuration != null : "Configuration of VS C++ project file '" + projectFile.getName() + "' must not be null";

        if (!importDto.getConfigurations().containsKey(configuration))
        {
            final String msg = String.format("Specified configuration '%s' not found in project file '%s'", configuration.toString(),
                    vcxprojFile.getAbsolutePath());
            moduleSettings.addIssue(new VisualStudioProjectFileProcessingIssue(moduleSettings, msg));
            result.addError(CppCauses.VS_PROJECT_FILE_PROCESSING_FAILED, msg);
            return result;
        }

        // The project references are replaced before the dependency refresh, which reads them from
        // the project file element.
        projectFile.setProjectReferences(importDto.getProjectReferences());
        refreshModuleDependencies(module, true);

        /* Retrieve removed source files. */
        List<TFile> removedSourceFiles = new ArrayList<>();
        for (RootDirectoryPath nextRoot : module.<RootDirectoryPath> getChildren(RootDirectoryPath.class))
        {
            for (CppSourceFile sourceFile : nextRoot.getChildrenRecursively(CppSourceFile.class, new Class[] { CompilationUnitFragment.class }))
            {
                // Paths are normalized and absolute so that removal by equals can match the files
                // produced from the MSBuild list.
                removedSourceFiles.add(new TFile(sourceFile.getFile().getNormalizedAbsoluteFile()));
            }
        }

        // The project file's source file list is cleared here and rebuilt entry by entry in
        // updateSourceFileSettings.
        projectFile.removeSourceFiles();
        final List<SourceFileBean> sourceFiles;
        try
        {
            // The previous MSBuild failure issue is cleared just before the run, so a successful
            // run leaves none behind.
            moduleSettings.removeIssues(CPlusPlusIssueId.MSBUILD_FAILURE);
            sourceFiles = getSourceFilesViaMSBuild(projectFile.getConfiguration(), projectFile.getFile(), importDto.getToolsVersion(),
                    projectFile.getSolutionDir());
        }
        catch (MSBuildException ex)
        {

            final String msg = ex.getMessage();
            logger.error(msg);
            result.addError(CppCauses.MSBUILD_EXCEPTION, msg);
            moduleSettings.addIssue(new CPlusPlusMsBuildIssue(moduleSettings, msg));
            return result;
        }

        // Source file settings are reconciled before the empty-list check, so an empty MSBuild
        // result still removes stale per-file settings and reports every prior file as removed in
        // the delta.
        updateSourceFileSettings(delta, sourceFiles, removedSourceFiles, moduleSettings, projectFile);

        if (!sourceFiles.isEmpty())
        {
            final TFile commonRootDirectory = FileUtility.findCommonBaseDirectory(projectFile.getSourceFiles());
            if (commonRootDirectory == null)
            {
                result.addError(ModuleImportMessageCause.FAILED_TO_COMPUTE_COMMON_ROOTDIRECTORY, "Source files of module '" + module.getName()
                        + "' don't have a common root directory.");
                return result;
            }

            final CPlusPlusVsProjectImportSourceDirectoryPath rootDir = module
                    .getUniqueChild(CPlusPlusVsProjectImportSourceDirectoryPath.class);

            // A module without a root path gets one; a module whose root differs gets a new one,
            // and the old root is handed to the caller through the delta for removal.
            if (rootDir == null)
            {
                module.addChild(new CPlusPlusVsProjectImportSourceDirectoryPath(system, module, commonRootDirectory));
            }
            else if (!FileUtility.areEqual(rootDir.getFile(), commonRootDirectory))
            {
                delta.setRootDirectoryToRemove(rootDir);
                module.addChild(new CPlusPlusVsProjectImportSourceDirectoryPath(system, module, commonRootDirectory));

                // Root directory changed: mark all source files of the project as removed.
                for (TFile sourceFile : projectFile.getSourceFiles())
                {
                    if (!removedSourceFiles.contains(sourceFile))
                    {
                        removedSourceFiles.add(sourceFile);
                    }
                }
            }

            delta.setRemovedFiles(removedSourceFiles);

            // The previous options and their issues are removed first so that
            // updateCompilerOptions can attach a fresh options element as the single one.
            final ModuleCompilerOptions previousCompilerOptions = moduleSettings.getUniqueChild(ModuleCompilerOptions.class);
            if (previousCompilerOptions != null)
            {
                previousCompilerOptions.removeIssues();
                previousCompilerOptions.remove();
            }

            updateCompilerOptions(moduleSettings, projectFile.getCppSourceFileExtensions());

            result.setOutcome(delta);
            final ModuleSettingsSignatureWithTimestamp signatureElement = moduleSettings
                    .getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
            // The timestamp is recorded only on this success path, so an unchanged file is skipped
            // on later calls.
            signatureElement.setTimestamp(projectFile.getFile().lastModified());
        }
        else
        {
            // With no source files the timestamp stays stale, so the next refresh imports the file
            // and runs MSBuild again.
            result.addWarning(CppCauses.NO_SOURCE_FILES_FOUND_IN_MODULE, "Module: '" + module.getName() + "'.");
        }

        return result;
    }

    /**
     * Compares the two lists by size, then by target id at each position. The check depends on
     * order: [A, B] against [B, A] has equal sizes but a different target at index 0, so it
     * returns true.
     */
    private boolean hasDependencyChanges(List<WorkspaceDependency> previousDependencies, List<WorkspaceDependency> currentDependencies)
    {
        if (previousDependencies.size() != currentDependencies.size())
        {
            return true;
        }

        for (int index = 0; index < previousDependencies.size(); index++)
        {
            if (!previousDependencies.get(index).getToId().equals(currentDependencies.get(index).getToId()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reconciles per-file settings with the MSBuild list. Each file's identifier combines its name
     * with a SHA hash of its options joined by ";", so new or changed options yield an identifier
     * without a stored signature. That file gets fresh options and a signature and is reported
     * modified. Files matching a stored signature keep their elements. Signatures and options not
     * matched by any listed file are removed at the end, and files not listed are reported
     * removed.
     */
    private void updateSourceFileSettings(VisualStudioProjectFileDelta delta, List<SourceFileBean> sourceFiles, List<TFile> removedSourceFiles,
            ModuleSettings moduleSettings, VisualStudioProjectFile projectFile)
    {
        SourceFileSettings sourceFileSettings = moduleSettings.getUniqueChild(SourceFileSettings.class);
        // The settings container is created when missing, so modules imported without one can
        // still be updated.
        if (sourceFileSettings == null)
        {
            sourceFileSettings = new SourceFileSettings(moduleSettings);
            moduleSettings.addChild(sourceFileSettings);
        }

        // Copies of all existing signatures and per-file options act as removal candidates; each
        // entry matched below is taken out of these lists.
        final List<SourceFileSettingsSignature> signaturesToRemove = new ArrayList<>(
                sourceFileSettings.getChildren(SourceFileSettingsSignature.class));
        final List<SourceFileCompilerOptions> compilerOptionsToRemove = new ArrayList<>(
                sourceFileSettings.getChildren(SourceFileCompilerOptions.class));

        for (SourceFileBean nextSourceFile : sourceFiles)
        {
            TFile sourceFile;
            // A relative file name is resolved against the project file's directory and
            // normalized; an absolute name is used as given.
            if (!FileUtility.isAbsolutePath(nextSourceFile.getFileName()))
            {
                sourceFile = new TFile(projectFile.getFile().getParentFile(), nextSourceFile.getFileName()).getNormalizedAbsoluteFile();
            }
            else
            {
                sourceFile = new TFile(nextSourceFile.getFileName());
            }

            final String signatureString = HashSupport.SHA.getHexString(StringUtility.concat(nextSourceFile.getOptions(), ";"));
            final String sourceIdentifier = SourceFileSettingsSignature.createIdentifier(nextSourceFile.getFileName(), signatureString);
            // The signature is looked up by the combined identifier, while the options are looked
            // up by the plain file name.
            SourceFileSettingsSignature signature = sourceFileSettings.getUniqueChild(new NameFilter(sourceIdentifier),
                    SourceFileSettingsSignature.class);
            SourceFileCompilerOptions sourceFileOptions = sourceFileSettings.getUniqueChild(new NameFilter(nextSourceFile.getFileName()),
                    SourceFileCompilerOptions.class);

            // No signature with this identifier means the file is new or its options changed,
            // since the options hash is part of the identifier. The assertion requires that no
            // options element exists under the file name in this case.
            if (signature == null)
            {
                assert sourceFileOptions == null : "If no signature exists, also no SourceFileCompilerOptions are expected";

                sourceFileOptions = new SourceFileCompilerOptions(sourceFileSettings, sourceFile);
                sourceFileOptions.addOptions(nextSourceFile.getOptions());
                sourceFileSettings.addChild(sourceFileOptions);

                sourceFileSettings.addChild(new SourceFileSettingsSignature(sourceFileSettings, nextSourceFile.getFileName(), signatureString));
                delta.addFileWithModifiedOptions(sourceFile);
            }
            else if (!sourceIdentifier.equalsIgnoreCase(signature.getName()))
            {
                signature.remove();
                assert sourceFileOptions != null : "'sourceFileOptions' must not be null";
                sourceFileOptions.remove();

                sourceFileOptions = new SourceFileCompilerOptions(sourceFileSettings, sourceFile);
                sourceFileOptions.addOptions(nextSourceFile.getOptions());
                sourceFileSettings.addChild(sourceFileOptions);

                sourceFileSettings.addChild(new SourceFileSettingsSignature(sourceFileSettings, nextSourceFile.getFileName(), signatureString));
                delta.addFileWithModifiedOptions(sourceFile);
            }
            else if (sourceIdentifier.equalsIgnoreCase(signature.getName()) && sourceFileOptions == null)
            {
                signaturesToRemove.remove(signature);
                sourceFileOptions = new SourceFileCompilerOptions(sourceFileSettings, sourceFile);
                sourceFileOptions.addOptions(nextSourceFile.getOptions());
                sourceFileSettings.addChild(sourceFileOptions);
            }
            else
            {
                signaturesToRemove.remove(signature);
                compilerOptionsToRemove.remove(sourceFileOptions);
            }

            // Every listed file leaves the removed list, even when its entry was not found there,
            // and is added back to the project file's source list.
            removedSourceFiles.remove(sourceFile);
            projectFile.addSourceFile(sourceFile);
        }

        for (SourceFileSettingsSignature signature : signaturesToRemove)
        {
            signature.remove();
        }

        for (SourceFileCompilerOptions options : compilerOptionsToRemove)
        {
            options.remove();
        }

        // Files left over were under a root before this refresh but are no longer listed by
        // MSBuild.
        for (TFile file : removedSourceFiles)
        {
            delta.addToRemovedFiles(file);
        }
    }

    /**
     * This expects an active compiler definition whose fixed properties hold the installation
     * directory and architecture; a missing one becomes an MSBuildException. MSBuild then runs for
     * the stored configuration and platform.
     */
    private List<SourceFileBean> getSourceFilesViaMSBuild(SolutionFileInfo.ConfigurationAndPlatform configuration, TFile projectFile,
            String toolsVersion, TFile solutionDir) throws MSBuildException
    {
        assert configuration != null : "Parameter 'configuration' of method 'getSourceFilesViaMSBuild' must not be null";
        assert projectFile != null : "Parameter 'projectFile' of method 'getSourceFilesViaMSBuild' must not be null";
        assert toolsVersion != null && toolsVersion.length() > 0 : "Parameter 'toolsVersion' of method 'getSourceFilesViaMSBuild' must not be empty";

        final ICPlusPlusInstallationExtension instProvider = system.getExtension(ISoftwareSystemProvider.class).getInstallation()
                .getExtension(ICPlusPlusInstallationExtension.class);
        final InstCompilerDefinition activeDefinition = instProvider.getActiveCompilerDefinition();
        if (activeDefinition == null)
        {
            throw new MSBuildException("No active compiler definition available to process Visual Studio project file '"
                    + projectFile.getNormalizedAbsolutePath() + "'");
        }
        // Both values are read from the fixed configuration properties of the active definition,
        // the same ones validateModulesConfiguration checks for an existing directory and an
        // architecture.
        final TFile instDir = new TFile(activeDefinition.getFixedConfigProperties().get(VisualCppConfigurator.INSTALLATION_DIR));
        final String architecture = activeDefinition.getFixedConfigProperties().get(VisualCppConfigurator.ARCHITECTURE);
        final CPlusPlusMSBuildExecutor msbuildExecutor = new CPlusPlusMSBuildExecutor(instDir, architecture, projectFile, toolsVersion,
                solutionDir);

        // The stored pair is split into its configuration name and platform for the MSBuild run.
        return msbuildExecutor.runMsBuild(configuration.getConfiguration(), configuration.getPlatform());
    }

    /**
     * Attaches new Visual Studio compiler options named after the active compiler definition, or a
     * default name when none is active, and replaces both source file extension elements. The
     * caller must have removed any previous compiler options so the settings keep a single options
     * element.
     */
    private ModuleCompilerOptions updateCompilerOptions(ModuleSettings moduleSettings, Set<String> sourceFileExtensions)
    {
        final InstCompilerDefinition activeDefinition = getActiveDefinitionOfSystem();
        ModuleCompilerOptions compilerOptions = null;
        if (activeDefinition != null)
        {
            compilerOptions = new VisualStudioModuleCompilerOptions(moduleSettings, activeDefinition.getName());
        }
        else
        {
            compilerOptions = new VisualStudioModuleCompilerOptions(moduleSettings, "Default module compiler options");
        }

        moduleSettings.addChild(compilerOptions);

        /* Recreate the source file extensions. */
        moduleSettings.removeChildren(new Class[] { CppSourceFileExtensions.class, CSourceFileExtensions.class });
        final CppSourceFileExtensions cppSourceFileExtensions = new CppSourceFileExtensions(moduleSettings, sourceFileExtensions);
        moduleSettings.addChild(cppSourceFileExtensions);
        moduleSettings.addChild(new CSourceFileExtensions(moduleSettings));
        return compilerOptions;
    }

    /**
     * Moves the Visual Studio related settings from one module to another. If the source has no
     * compiler options, its whole settings element replaces the target's. Otherwise the project
     * file, the compiler options and the include base path move individually, each replacing the
     * target's counterpart, and the target signature is invalidated so the target is re-processed.
     */
    public static void moveElements(CPlusPlusVsProjectFileBasedModule sourceModule, CPlusPlusVsProjectFileBasedModule targetModule)
    {
        assert sourceModule != null : "Parameter 'sourceModule' of method 'moveElements' must not be null";
        assert targetModule != null : "Parameter 'targetModule' of method 'moveElements' must not be null";

        final ModuleSettings sourceSettings = sourceModule.getUniqueChild(ModuleSettings.class);
        final ModuleSettings targetSettings = targetModule.getUniqueChild(ModuleSettings.class);

        ModuleCompilerOptions sourceModuleOptions = sourceSettings.getUniqueChild(ModuleCompilerOptions.class);
        if (sourceModuleOptions == null)
        {
            /* Source module has no compiler options: replace the target settings by the source settings as a whole. */
            targetSettings.remove();
            // The whole source settings element becomes the target module's settings after the
            // target's own settings were removed.
            sourceSettings.changeParent(targetModule, true);
            return;
        }

        VisualStudioProjectFile targetProjectFile = targetSettings.getUniqueChild(VisualStudioProjectFile.class);
        if (targetProjectFile != null)
        {
            targetProjectFile.remove();
        }

        final VisualStudioProjectFile projectFile = sourceSettings.getUniqueChild(VisualStudioProjectFile.class);
        // The moved project file keeps its configuration, references and source list; the target's
        // own project file was removed just before.
        projectFile.changeParent(targetSettings, true);

        /* Invalidate the signature to trigger re-processing of the target module. */
        targetSettings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class).setTimestamp(-1L);

        ModuleCompilerOptions targetModuleOptions = targetSettings.getUniqueChild(ModuleCompilerOptions.class);
        if (targetModuleOptions != null)
        {
            targetModuleOptions.remove();
        }

        sourceModuleOptions.changeParent(targetSettings, true);

        final BasePathForIncludes basePath = sourceSettings.getUniqueChild(BasePathForIncludes.class);
        final BasePathForIncludes targetBasePath = targetSettings.getUniqueChild(BasePathForIncludes.class);
        if (targetBasePath != null)
        {
            targetBasePath.remove();
        }

        // When the source has no include base path, the target ends up with none, because its own
        // was already removed above.
        if (basePath != null)
        {
            basePath.changeParent(targetSettings, true);
        }
    }
}
