/*
 * Builds and maintains software-system modules that mirror Visual Studio C++ project files. A
 * module is created either from one already imported project DTO or from the projects selected in
 * a solution file. Both paths go through internCreateVisualStudioProjectFileBasedModule and
 * initModuleSettings, which fill the module's ModuleSettings with a VisualStudioProjectFile, an
 * include base path, compiler options, extension lists and a signature whose timestamp is -1.
 * Later, validateModulesConfiguration and synchronize compare the project file's last-modified
 * time with that signature, re-import changed files, run MSBuild for source files, options and
 * include directories, and record the changes in a VisualStudioProjectFileDelta. Workspace
 * dependencies between these modules are rebuilt from project references, matched by file or GUID,
 * and the Modification sets collected along the way go to the finish-model processor.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.controller.system.MSBuildException;
import com.landavex.sonargraph.core.controller.system.WorkspaceExtension;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerExecutionController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ISnapshotController;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettingsSignatureWithTimestamp;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo.ConfigurationAndPlatform;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.system.ModuleImportMessageCause;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.HashSupport;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusMSBuildExecutor;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.ModuleCompilerOptionsValidator;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.VisualStudioInstallationsExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.ICPlusPlusVisualStudioExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.ICPlusPlusWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CppCauses;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.ActiveDefinitionVSMismatch;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusVsProjectImportSourceDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CompilationUnitFragment;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSourceFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CPlusPlusWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.BasePathForIncludes;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusSystemSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsImportModuleDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsProjectImportDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CSourceFileExtensions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CppSourceFileExtensions;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extension bound to one SoftwareSystem that implements the Visual Studio operations of the C++
 * provider; instance methods reach the workspace, installation and other extensions through the
 * held system, while the static helpers work only on the modules and installation passed to them.
 */
final class CPlusPlusVisualStudioExtension extends Extension implements ICPlusPlusVisualStudioExtension
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CPlusPlusVisualStudioExtension.class);

    /**
     * Joins validation error texts in result messages and separates the parts of the signature
     * text in createSignatureElement; changing it changes both the readable signature and its SHA
     * hash.
     */
    private static final String SEPARATOR = "; ";

    /**
     * Every lookup of the workspace, the installation and sibling extensions goes through this
     * system.
     */
    private final SoftwareSystem m_softwareSystem;
    /**
     * Receives the system, the collected Modification set and the operation result once a model
     * change is complete.
     */
    private final IFinishModelProcessor m_finishModelProcessor;

    public CPlusPlusVisualStudioExtension(SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'CPlusPlusVisualStudioExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'CPlusPlusVisualStudioExtension' must not be null";

        m_softwareSystem = softwareSystem;
        m_finishModelProcessor = finishModelProcessor;
    }

    /**
     * Builds the signature from the project file name and its configuration. For example, name
     * app.vcxproj and configuration text C give the plain text "app.vcxproj; C; ", and the SHA hex
     * string of that text becomes the hash. The project file must already have a configuration,
     * because toString is called on it. The timestamp is set to the file's current last-modified
     * time; initModuleSettings and moveElements overwrite it with -1 afterwards.
     */
    public static ModuleSettingsSignatureWithTimestamp createSignatureElement(CPlusPlusVsProjectFileBasedModule module)
    {
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final VisualStudioProjectFile projectFile = moduleSettings.getUniqueChild(VisualStudioProjectFile.class);

        final StringBuilder signatureString = new StringBuilder(projectFile.getName());
        signatureString.append(SEPARATOR).append(projectFile.getConfiguration().toString());
        signatureString.append(SEPARATOR);
        final String plainSignatureString = signatureString.toString();

        final ModuleSettingsSignatureWithTimestamp signature = new ModuleSettingsSignatureWithTimestamp(moduleSettings,
                HashSupport.SHA.getHexString(plainSignatureString), plainSignatureString);
        signature.setTimestamp(projectFile.getFile().lastModified());

        return signature;
    }

    /**
     * Re-imports the project file of a module whose settings already hold a
     * VisualStudioProjectFile, then rebuilds those settings through initModuleSettings. If the
     * import fails, or a stored configuration is missing from the file, an issue is attached to
     * the module settings and the settings are left unchanged. A null configuration skips the
     * existence check and is passed on as null.
     */
    public static void finishModuleCreation(Installation installation, SoftwareSystem system, CPlusPlusVsProjectFileBasedModule module)
    {
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final VisualStudioProjectFile projectFile = moduleSettings.getUniqueChild(VisualStudioProjectFile.class);

        final TFile file = projectFile.getFile();
        final VisualStudioProjectImporter importer = new VisualStudioProjectImporter(file, projectFile.getSolutionDir());
        final OperationResultWithOutcome<CPlusPlusVsProjectImportDto> result = importer.process();

        if (result.isFailure())
        {
            moduleSettings.addIssue(
                    new VisualStudioProjectFileProcessingIssue(moduleSettings, String.format("Failed to process file '%s'", file.getAbsolutePath())));
            return;
        }
        final CPlusPlusVsProjectImportDto importDto = result.getOutcome();
        final ConfigurationAndPlatform configuration = projectFile.getConfiguration();
        // A null stored configuration bypasses this check, so only a configuration that is set but
        // absent from the re-imported project leads to the "not found" issue.
        if (configuration != null && !importDto.getConfigurations().containsKey(configuration))
        {
            moduleSettings.addIssue(new VisualStudioProjectFileProcessingIssue(moduleSettings, String.format(
                    "Specified configuration '%s' not found in project file '%s'", configuration.toString(), file.getAbsolutePath())));
            return;
        }
        projectFile.setHeaderFiles(importDto.getHeaderFiles());
        // initModuleSettings removes this VisualStudioProjectFile and creates a fresh one, so the
        // solution directory and the env-var path are read from the old instance here and handed
        // over as arguments.
        initModuleSettings(installation, system, importDto, configuration, module, projectFile.getSolutionDir(),
                projectFile.getFilePathWithEnvVars());
    }

    /**
     * Validates the project name as a module name, creates a module of type
     * VISUAL_STUDIO_PROJECT_FILE_IMPORT in the workspace and fills its settings through
     * initModuleSettings, using the system's installation. On success the result carries the typed
     * module. An invalid name gives a FAILED_TO_CREATE_MODULE error whose validation messages are
     * joined with SEPARATOR, and no module is created. The caller's modifications set is passed to
     * createModule, and the caller later hands that set to the finish-model processor.
     */
    private OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> internCreateVisualStudioProjectFileBasedModule(
            CPlusPlusVsProjectImportDto importDto, String description, ConfigurationAndPlatform configuration, TFile solutionDir,
            EnumSet<Modification> modifications, String projectPathWithEnvVars)
    {
        assert importDto != null : "Parameter 'importDto' of method 'createVisualStudioProjectFileBasedModule' must not be null";
        assert description != null : "Parameter 'description' of method 'internCreateVisualStudioProjectFileBasedModule' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'createVisualStudioProjectFileBasedModule' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'internCreateVisualStudioProjectFileBasedModule' must not be null";

        final OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> result = new OperationResultWithOutcome<>(
                "Create C++ module based on Visual Studio project file");

        final WorkspaceExtension workspaceExtension = m_softwareSystem.getExtension(WorkspaceExtension.class);
        final ValidationResult resultNameValidation = workspaceExtension.getModuleNameValidator().isValid(null, importDto.getProjectName());
        if (resultNameValidation.isFailure())
        {
            result.addError(SoftwareSystemMessageCause.FAILED_TO_CREATE_MODULE, StringUtility.concat(resultNameValidation.getErrors(), SEPARATOR));
            return result;
        }

        // The workspace extension picks the module class from the module type; the assertion below
        // checks that the type yields the Visual Studio project module class before the cast.
        Module module = workspaceExtension.createModule(CPlusPlusModuleType.VISUAL_STUDIO_PROJECT_FILE_IMPORT, importDto.getProjectName(), description,
                modifications);
        assert module instanceof CPlusPlusVsProjectFileBasedModule : "Unexpected class: " + module.getClass().getName();

        final CPlusPlusVsProjectFileBasedModule projectModule = (CPlusPlusVsProjectFileBasedModule) module;
        module = null;
        //no longer needed, since we have the typed value 'projectModule' now.

        result.setOutcome(projectModule);

        // The installation comes from the system provider, the same source the instance
        // getActiveCompilerDefinition uses.
        final Installation installation = m_softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation();
        initModuleSettings(installation, m_softwareSystem, importDto, configuration, projectModule, solutionDir, projectPathWithEnvVars);

        return result;
    }

    /**
     * Fills ModuleSettings from an import DTO: a new VisualStudioProjectFile replacing any
     * previous one, a BasePathForIncludes and a source root at the project file's directory,
     * compiler options named after the active compiler definition, C++ and C extension lists,
     * empty per-source settings and a signature. Source files, per-file options and include
     * options are not set here; synchronize adds them after MSBuild has run.
     */
    private static void initModuleSettings(Installation installation, SoftwareSystem system, CPlusPlusVsProjectImportDto importDto,
            ConfigurationAndPlatform configuration, CPlusPlusVsProjectFileBasedModule projectModule, TFile solutionDir, String filePathWithEnvVars)
    {
        final ModuleSettings moduleSettings = projectModule.getUniqueChild(ModuleSettings.class);

        // Removing the previous instance leaves a single VisualStudioProjectFile child, which the
        // rest of the code reads through getUniqueChild.
        VisualStudioProjectFile visualStudioProjectFile = moduleSettings.getUniqueChild(VisualStudioProjectFile.class);
        if (visualStudioProjectFile != null)
        {
            visualStudioProjectFile.remove();
        }
        visualStudioProjectFile = new VisualStudioProjectFile(moduleSettings, importDto.getProjectFile());
        moduleSettings.addChild(visualStudioProjectFile);

        // The directory containing the project file is both the base for include paths and the
        // initial source root; synchronize later replaces the root with the common base directory
        // of the source files that MSBuild reports.
        final TFile projectDirectory = importDto.getProjectFile().getParentFile();
        moduleSettings.addChild(new BasePathForIncludes(moduleSettings, projectDirectory));
        // A null path keeps the default of the new VisualStudioProjectFile;
        // createVisualStudioProjectFileBasedModule always passes null here.
        if (filePathWithEnvVars != null)
        {
            visualStudioProjectFile.setFilePathWithEnvVars(filePathWithEnvVars);
        }
        visualStudioProjectFile.setConfiguration(configuration);
        visualStudioProjectFile.setProjectGuid(importDto.getProjectGuid());
        visualStudioProjectFile.setProjectName(importDto.getProjectName());
        // solutionDir is null for a module created from a single project, and it is the solution
        // file's parent directory for a solution import.
        visualStudioProjectFile.setSolutionDir(solutionDir);
        visualStudioProjectFile.setHeaderFiles(importDto.getHeaderFiles());
        // The stored references are what refreshVisualStudioBasedModuleDependencies later matches
        // against the other modules.
        for (VisualStudioProjectReference reference : importDto.getProjectReferences())
        {
            visualStudioProjectFile.addProjectReference(reference);
        }
        projectModule.addChild(new CPlusPlusVsProjectImportSourceDirectoryPath(system, projectModule, projectDirectory));

        VisualStudioModuleCompilerOptions compilerOptions = null;
        // The options are named after the installation's active compiler definition, or get a
        // fixed default name when no definition is active.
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

        // The C++ extension list is taken from the project file, while the C list uses the
        // defaults of its constructor.
        final CppSourceFileExtensions cppSourceFileExtensions = new CppSourceFileExtensions(moduleSettings,
                visualStudioProjectFile.getCppSourceFileExtensions());
        moduleSettings.addChild(cppSourceFileExtensions);

        final CSourceFileExtensions cSourceFileExtensions = new CSourceFileExtensions(moduleSettings);
        moduleSettings.addChild(cSourceFileExtensions);

        final SourceFileSettings sourceFileSettings = new SourceFileSettings(moduleSettings);
        moduleSettings.addChild(sourceFileSettings);

        // A timestamp of -1 does not match the project file's last-modified time, so the next
        // isProjectFileModified call reports a change and synchronize performs the full MSBuild
        // import.
        final ModuleSettingsSignatureWithTimestamp signatureElement = createSignatureElement(projectModule);
        signatureElement.setTimestamp(-1);
        moduleSettings.addChild(signatureElement);
    }

    /**
     * Rebuilds the module's outgoing workspace dependencies from its project references. Each
     * reference is checked against the other Visual Studio project modules of the workspace,
     * matching either an equal project file or a project GUID equal to the reference's project
     * key. The first match yields one VISUAL_STUDIO_PROJECT_DEPENDENCY; a reference that matches
     * no other module adds nothing. With setNeedsSave true and the system not yet marked, the old
     * and new target lists are compared and the system is marked for save when they differ.
     */
    private void refreshVisualStudioBasedModuleDependencies(CPlusPlusVsProjectFileBasedModule module, boolean setNeedsSave)
    {
        // A copy is taken before the clear, because the next call empties the module's own
        // dependency list.
        final List<WorkspaceDependency> previousDependencies = new ArrayList<>(module.getOutgoingWorkspaceDependencies());

        final WorkspaceExtension workspaceExtension = m_softwareSystem.getExtension(WorkspaceExtension.class);
        workspaceExtension.clearOutgoingWorkspaceDependencies(module);

        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);

        final ICPlusPlusWorkspaceExtension ext = m_softwareSystem.getExtension(ICPlusPlusWorkspaceExtension.class);

        final VisualStudioProjectFile projectFile = settings.getUniqueChild(VisualStudioProjectFile.class);
        // The label lets a match skip straight to the next reference, so each reference yields at
        // most one dependency even when several modules would match it.
        outer: for (VisualStudioProjectReference nextReference : projectFile.getProjectReferences())
        {
            for (CPlusPlusVsProjectFileBasedModule nextModule : m_softwareSystem.getUniqueExistingChild(Workspace.class)
                    .getChildren(CPlusPlusVsProjectFileBasedModule.class))
            {
                // A module's reference to its own project is never turned into a self-dependency.
                if (nextModule == module)
                {
                    continue;
                }
                final VisualStudioProjectFile nextProjectFile = nextModule.getUniqueChild(ModuleSettings.class)
                        .getUniqueChild(VisualStudioProjectFile.class);
                if (FileUtility.areEqual(nextProjectFile.getFile(), nextReference.getProjectFile())
                        || nextProjectFile.getProjectGuid().equals(nextReference.getProjectKey()))
                {
                    final WorkspaceDependency dependency = ext.createWorkspaceDependency(module, nextModule,
                            CPlusPlusWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_DEPENDENCY);
                    module.addOutgoingWorkspaceDependency(dependency);
                    continue outer;
                }
            }
        }
        // Skipped when the system already needs saving, since the comparison could not change that
        // state. Callers that refresh every module at once pass false and then save or set
        // needsSave themselves.
        if (setNeedsSave && !m_softwareSystem.needsSave())
        {
            final List<WorkspaceDependency> currentDependencies = module.getOutgoingWorkspaceDependencies();
            final boolean changed = checkForChangedDependencies(previousDependencies, currentDependencies);
            if (changed)
            {
                m_softwareSystem.setNeedsSave(true);
            }
        }
    }

    /**
     * Returns the active definition from the installation's C++ extension; a null result means no
     * definition is active, and callers fall back to default names or report an error.
     */
    private static InstCompilerDefinition getActiveCompilerDefinition(Installation installation)
    {
        final ICPlusPlusInstallationExtension instSettingsProvider = installation.getExtension(ICPlusPlusInstallationExtension.class);
        final InstCompilerDefinition activeCompilerDefinition = instSettingsProvider.getActiveCompilerDefinition();
        return activeCompilerDefinition;
    }

    /**
     * Instance variant that reads the installation of this extension's system.
     */
    private InstCompilerDefinition getActiveCompilerDefinition()
    {
        final ISoftwareSystemProvider softwareSystemProvider = m_softwareSystem.getExtension(ISoftwareSystemProvider.class);
        return getActiveCompilerDefinition(softwareSystemProvider.getInstallation());
    }

    /**
     * Creates one module from an already imported DTO. Running analyzers are cancelled and reset
     * and a pending snapshot save is cancelled before the model changes. The module is then
     * created with no solution directory and no env-var path, the dependencies of every Visual
     * Studio module are rebuilt, and the generic workspace dependencies are refreshed. Finally the
     * system is marked for save, and the finish processor, the snapshot save and the automated
     * analyzers run in that order. These later steps also run when creation failed, and the result
     * reports the failure.
     */
    @Override
    public OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> createVisualStudioProjectFileBasedModule(IWorkerContext workerContext,
            CPlusPlusVsProjectImportDto importDto, String description, ConfigurationAndPlatform configuration)
    {
        //Cancel and reset all analyzers
        final IAnalyzerExecutionController analyzerExecutionController = m_softwareSystem.getExtension(IAnalyzerExecutionController.class);
        analyzerExecutionController.cancelAndResetAllAnalyzers(ResetMode.ALL);

        final ISnapshotController snapshotController = m_softwareSystem.getExtension(ISnapshotController.class);
        snapshotController.cancelSaveSnapshot();

        // Starts empty and gathers the modification kinds from module creation and the dependency
        // refresh for the single finish call below.
        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);

        final OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> result = internCreateVisualStudioProjectFileBasedModule(importDto,
                description, configuration, null, modifications, null);

        // Every module is refreshed, not only the new one, because existing modules may reference
        // the new project and now gain a dependency on it.
        for (CPlusPlusVsProjectFileBasedModule nextModule : m_softwareSystem.getUniqueExistingChild(Workspace.class)
                .getChildren(CPlusPlusVsProjectFileBasedModule.class))
        {
            refreshVisualStudioBasedModuleDependencies(nextModule, false);
        }

        final WorkspaceExtension workspaceExtension = m_softwareSystem.getExtension(WorkspaceExtension.class);
        workspaceExtension.refreshWorkspaceDependencies(modifications);

        m_softwareSystem.setNeedsSave(true);
        // The finish step runs before the snapshot is saved and the analyzers start, so both work
        // on the completed model.
        m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, modifications, result);
        snapshotController.saveSnapshot();

        analyzerExecutionController.runAutomatedAnalyzers(workerContext);

        return result;
    }

    /**
     * Applies a module delta. A changed name or description goes through the generic editModule. A
     * changed configuration requires either an import DTO or a project file that passes the
     * delta-based validator. It then stores the new configuration, marks the system for save and
     * reparse, resets the signature timestamp and finishes with WORKSPACE_SETUP_MODIFIED. An
     * unchanged configuration returns right after the rename step.
     */
    @Override
    public OperationResult editVsProjectFileBasedModule(IWorkerContext workerContext, VsProjectFileBasedModuleDelta moduleDelta)
    {
        assert moduleDelta != null : "Parameter 'moduleDelta' of method 'editVsProjectFileBasedModule' must not be null";

        final OperationResult result = new OperationResult("Edit Visual Studio Project File-based Module");

        // A difference in either field triggers one editModule call that carries both new values.
        if (!moduleDelta.getModuleName().equals(moduleDelta.getModule().getName())
                || !moduleDelta.getDescription().equals(moduleDelta.getModule().getDescription()))
        {
            final IWorkspaceExtension extension = m_softwareSystem.getExtension(IWorkspaceExtension.class);

            extension.editModule(DefaultWorkerContext.INSTANCE, moduleDelta.getModule(), moduleDelta.getModuleName(),
                    moduleDelta.getDescription());
        }

        if (moduleDelta.getConfiguration().equals(moduleDelta.getOriginalConfiguration()))
        { //no configuration change 
            return result;
        }

        // Without a DTO the project file is validated, and on failure the validator's errors are
        // joined with SEPARATOR into a VS_PROJECT_FILE_PROCESSING_FAILED error while nothing else
        // changes.
        if (moduleDelta.getImportDto() == null)
        { //file could not be imported
            final IPathValidator validator = createVisualStudioProjectFileValidator(moduleDelta);
            final ValidationResult validationResult = validator.isValid(null, moduleDelta.getProjectFile());
            if (validationResult.isFailure())
            {
                result.addError(CppCauses.VS_PROJECT_FILE_PROCESSING_FAILED, StringUtility.concat(validationResult.getErrors(), SEPARATOR));
                return result;
            }
        }

        final ModuleSettings moduleSettings = moduleDelta.getModule().getUniqueChild(ModuleSettings.class);
        final ConfigurationAndPlatform configuration = moduleDelta.getConfiguration();
        assert configuration != null : "configuration must not be null!";
        final VisualStudioProjectFile projectFile = moduleSettings.getUniqueChild(VisualStudioProjectFile.class);
        final ModuleSettingsSignatureWithTimestamp signature = moduleSettings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);

        // Setup work happens when the file has changed since the last synchronize or the
        // configuration differs from the original one; otherwise only a debug message is logged.
        if (projectFile.getFile().lastModified() != signature.getTimestamp() || !configuration.equals(moduleDelta.getOriginalConfiguration()))
        {
            // The new configuration must be one of those listed by the import DTO; the assertion
            // checks this only when assertions are enabled.
            final CPlusPlusVsProjectImportDto.ProjectConfiguration projectConfiguration = moduleDelta.getImportDto().getConfigurations()
                    .get(configuration);
            assert projectConfiguration != null : "Specified configuration must exist";

            projectFile.setConfiguration(configuration);

            m_softwareSystem.setNeedsSave(true);
            WorkspaceExtension.setNeedsReparse(m_softwareSystem, result);
            // Resetting to -1 makes the next synchronize treat the project file as modified and
            // run MSBuild again with the newly stored configuration.
            signature.setTimestamp(-1);
            m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED), result);
        }
        else
        {
            LOGGER.debug("Visual Studio project file '" + projectFile.getName() + "' and configuration have not been modified");
        }
        return result;
    }

    @Override
    public IPathValidator createVisualStudioProjectFileValidator(VsProjectFileBasedModuleDelta moduleDelta)
    {
        // Each call returns a new validator bound to the given delta.
        return new VisualStudioProjectFileValidator(moduleDelta);
    }

    /**
     * Imports each selected project of a solution as a module and stops early when the worker
     * context is cancelled. A failing project import contributes its messages to the result, and
     * the loop continues with the next project. Each project uses the configuration that the
     * solution maps to the chosen configuration and platform, and the chosen pair itself when no
     * mapping exists. Afterwards the dependencies of every Visual Studio module are rebuilt.
     * SYSTEM_CREATION then saves the system, MODULE_ADDITION marks it for save, and the collected
     * modifications go to the finish processor.
     */
    @Override
    public OperationResult createModulesFromSolutionFileImport(IWorkerContext workerContext, SolutionFileInfo solutionFileInfo,
            List<IVisualStudioProjectReferenceInfo> referencesToImport, String configurationName, String platformName,
            ModuleImportMode importMode)
    {
        assert solutionFileInfo != null : "Parameter 'solutionFileInfo' of method 'createModulesFromSolutionFileImport' must not be null";
        assert referencesToImport != null && !referencesToImport.isEmpty() : "Parameter 'referencesToImport' of method 'createModulesFromSolutionFileImport' must not be empty";
        assert configurationName != null && configurationName.length() > 0 : "Parameter 'configurationName' of method 'createModulesFromSolutionFileImport' must not be empty";

        // The result title depends only on the import mode; any mode other than SYSTEM_CREATION
        // gets the module import title.
        final OperationResult result = new OperationResult(importMode.equals(ModuleImportMode.SYSTEM_CREATION) ? "Create system from Visual Studio Solution file"
                : "Import modules from Visual Studio Solution file");
        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);

        for (IVisualStudioProjectReferenceInfo reference : referencesToImport)
        {
            // Cancellation ends the import loop only; the dependency refresh, the save or mark
            // step and the finish call still run for the modules created so far.
            if (workerContext.hasBeenCanceled())
            {
                break;
            }
            workerContext.working("Importing module '" + reference.getName() + "'", true);

            //Try to guess the path of the project file. Could be that it is a relative path. In this case
            //turn it into an absolute path by using the normalized directory of the software system as the base path.
            TFile projectFile = reference.getFile();
            // A relative path is resolved against the software system's directory and normalized.
            // For example, ..\lib\lib.vcxproj with system directory D becomes the normalized
            // absolute form of D\..\lib\lib.vcxproj.
            if (FileUtility.isRelativePath(projectFile.getPath()))
            {
                projectFile = new TFile(m_softwareSystem.getDirectoryFile(), projectFile.getPath()).getNormalizedAbsoluteFile();
            }

            // Every project of one solution gets the solution file's parent directory as its
            // solution directory.
            final TFile solutionDir = solutionFileInfo.getFile().getParentFile();
            final VisualStudioProjectImporter importer = new VisualStudioProjectImporter(projectFile, solutionDir);
            final OperationResultWithOutcome<CPlusPlusVsProjectImportDto> importResult = importer.process();

            if (importResult.isFailure())
            {
                result.addMessagesFrom(importResult);
            }
            else
            {
                // The solution maps a project key plus a solution configuration and platform to
                // the project's own configuration; null means the solution has no entry for this
                // project and pair.
                ConfigurationAndPlatform configurationForProject = solutionFileInfo.getConfigurationForProject(reference.getProjectKey(),
                        new ConfigurationAndPlatform(configurationName, platformName));
                if (configurationForProject == null)
                {
                    LOGGER.warn("Configuration|Platform not mapped in solution file {}: {}|{}", solutionFileInfo.getFile().getAbsolutePath(),
                            configurationName, platformName);
                    configurationForProject = new ConfigurationAndPlatform(configurationName, platformName);
                }

                // Modules from a solution get an empty description, the shared modifications set
                // and the project path with escaped environment variables as written in the
                // solution.
                final OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> createModuleResult = internCreateVisualStudioProjectFileBasedModule(
                        importResult.getOutcome(), "", configurationForProject, solutionDir, modifications,
                        reference.getProjectFilePathWithEscapedEnvVars());

                // Creation errors such as an invalid module name are collected into the result
                // without stopping the loop.
                result.addMessagesFrom(createModuleResult);
            }
        }

        workerContext.working("Refreshing module dependencies...", true);
        // Dependencies are rebuilt after all imports, so references between projects of the same
        // solution resolve regardless of import order.
        for (CPlusPlusVsProjectFileBasedModule nextModule : m_softwareSystem.getUniqueExistingChild(Workspace.class)
                .getChildren(CPlusPlusVsProjectFileBasedModule.class))
        {
            refreshVisualStudioBasedModuleDependencies(nextModule, false);
        }

        final WorkspaceExtension workspaceExtension = m_softwareSystem.getExtension(WorkspaceExtension.class);
        workspaceExtension.refreshWorkspaceDependencies(modifications);

        if (importMode.equals(ModuleImportMode.SYSTEM_CREATION))
        {
            workerContext.working("Saving system", true);
            result.addMessagesFrom(m_softwareSystem.getExtension(ISoftwareSystemController.class).saveSoftwareSystem());
        }
        else if (importMode.equals(ModuleImportMode.MODULE_ADDITION))
        {
            m_softwareSystem.setNeedsSave(true);
        }
        else
        {
            assert false : "Unexpected module import mode";
        }
        m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, modifications, result);

        return result;
    }

    /**
     * Checks every Visual Studio project module before a refresh. A module whose project file no
     * longer exists goes onto the result's about-to-be-deleted list. Every other module has its
     * compiler options validated and its dependencies rebuilt, which marks the system for save if
     * the targets changed, and it is returned when its settings carry issues. Afterwards the
     * system-wide compiler-definition mismatch issue is recomputed. The returned list cannot be
     * modified.
     */
    public Collection<Module> validateModulesConfiguration(PrepareRefreshResult result)
    {
        assert result != null : "Parameter 'result' of method 'validateModulesConfiguration' must not be null";

        final List<Module> modulesWithIssues = new ArrayList<>();
        final List<CPlusPlusVsProjectFileBasedModule> modules = m_softwareSystem.getUniqueExistingChild(Workspace.class)
                .getChildren(CPlusPlusVsProjectFileBasedModule.class);

        for (CPlusPlusVsProjectFileBasedModule module : modules)
        {
            final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);
            final VisualStudioProjectFile projectFile = settings.getUniqueChild(VisualStudioProjectFile.class);
            // Modules with a missing project file are neither validated nor returned among the
            // modules with issues.
            if (!projectFile.getFile().exists())
            {
                result.addAboutToBeDeleted(module);
            }
            else
            {
                internValidateVisualStudioProjectBasedModule(module);
                refreshVisualStudioBasedModuleDependencies(module, true);

                if (module.getUniqueChild(ModuleSettings.class).getIssues().size() > 0)
                {
                    modulesWithIssues.add(module);
                }
            }
        }

        final CPlusPlusSystemSettings systemSettings = m_softwareSystem.getUniqueExistingChild(Workspace.class)
                .getUniqueChild(CPlusPlusSystemSettings.class);
        // The issue is removed first, so a mismatch disappears once the definition has been
        // corrected; it is added again below only if it still applies.
        systemSettings.removeIssues(CPlusPlusIssueId.VISUAL_STUDIO_MODULE_COMPILER_DEFINITION_MISMATCH);
        final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);

        // The definition check is done only while at least one Visual Studio module exists; when
        // no definition is active nothing is reported here, and getSourceFilesViaMSBuild throws
        // for that case instead.
        if (workspace.getChildren(CPlusPlusVsProjectFileBasedModule.class).size() > 0)
        {
            final InstCompilerDefinition activeCompilerDefinition = getActiveCompilerDefinition();
            if (activeCompilerDefinition != null)
            {
                final Map<String, String> fixedProperties = activeCompilerDefinition.getFixedConfigProperties();
                TFile vsCompilerDir = null;
                String arch = null;

                if (fixedProperties != null)
                {
                    // instDir and arch are the two fixed properties that getSourceFilesViaMSBuild
                    // reads to locate vcvarsall.bat and to pass the architecture to MSBuild.
                    final String path = fixedProperties.get("instDir");
                    if (path != null)
                    {
                        vsCompilerDir = new TFile(path);
                    }
                    arch = fixedProperties.get("arch");
                }
                // A null property map, a missing instDir or arch, or an instDir that is not an
                // existing directory all lead to the same warning and ActiveDefinitionVSMismatch
                // issue.
                if (arch == null || vsCompilerDir == null || !vsCompilerDir.isDirectory() || !vsCompilerDir.exists())
                {
                    LOGGER.warn("Compiler definition for processing VS based projects contains invalid properties arch=" + arch + ", instDir="
                            + (vsCompilerDir != null ? vsCompilerDir.getNormalizedAbsolutePath() : "null"));

                    systemSettings.addIssue(new ActiveDefinitionVSMismatch(systemSettings, "Active compiler definition '" + activeCompilerDefinition.getName()
                            + "' cannot be used to parse modules based on Visual Studio project files."));
                }
            }
        }

        return Collections.unmodifiableList(modulesWithIssues);
    }

    /**
     * Returns false only when a signature exists and its timestamp equals the file's current
     * last-modified time. A missing signature, or the -1 set by initModuleSettings, moveElements
     * or editVsProjectFileBasedModule, makes it return true.
     */
    private boolean isProjectFileModified(ModuleSettings moduleSettings, VisualStudioProjectFile projectFile)
    {
        final ModuleSettingsSignatureWithTimestamp signature = moduleSettings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
        final TFile vcxprojFile = projectFile.getFile();
        final long lastModified = vcxprojFile.lastModified();

        //Don't process a project that has not been modified
        if ((signature != null) && (signature.getTimestamp() == lastModified))
        {
            return false;
        }
        return true;
    }

    /**
     * Runs ModuleCompilerOptionsValidator with the argument true on the module's compiler options;
     * a module without any options is skipped.
     */
    private void internValidateVisualStudioProjectBasedModule(CPlusPlusVsProjectFileBasedModule module)
    {
        assert module != null : "Parameter 'module' of method 'validateVisualStudioProjectBasedModule' must not be null";

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final ModuleCompilerOptions options = moduleSettings.getUniqueChild(ModuleCompilerOptions.class);
        if (options == null)
        { //This occurs if the import of the Visual Studio Project file failed
            return;
        }

        final ModuleCompilerOptionsValidator validator = new ModuleCompilerOptionsValidator(options);
        validator.validate(true);
    }

    /**
     * Updates a module from its project file when the file's timestamp differs from the signature.
     * In order, it clears old file issues, checks that the file exists and can be read, re-imports
     * it, checks the stored configuration, updates references, header files and dependencies, and
     * runs MSBuild. It then reconciles the per-file settings, moves the source root if needed and
     * rebuilds the module compiler options. Each failing step records an issue and a result error
     * and returns. The signature timestamp is updated only when the path completes with source
     * files, so any failure, or an empty list, leaves the module marked as modified.
     */
    public OperationResultWithOutcome<VisualStudioProjectFileDelta> synchronize(CPlusPlusVsProjectFileBasedModule module)
    {
        assert module != null : "Parameter 'module' of method 'updateModuleDependenciesFromProjectFile' must not be null";

        final OperationResultWithOutcome<VisualStudioProjectFileDelta> result = new OperationResultWithOutcome<>(
                "Analyzing module based on Visual Studio Project file");
        final VisualStudioProjectFileDelta delta = new VisualStudioProjectFileDelta();
        result.setOutcome(delta);

        ///////////////////////////////////////////////////////////////////////////////////////////////////
        // Gather some data
        //////////////////////////////////////////////////////////////////////////////////////////////////
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final VisualStudioProjectFile projectFile = moduleSettings.getUniqueChild(VisualStudioProjectFile.class);

        // An unchanged file returns at once with an empty delta and no issues touched.
        if (!isProjectFileModified(moduleSettings, projectFile))
        {
            LOGGER.debug("No change in Visual Project file '" + projectFile.getAbsolutePath() + "' detected");
            return result;
        }

        // Issues on the project file element belong to the previous import, so they are dropped
        // before the new attempt.
        projectFile.removeIssues();

        //Clean up errors that have been initially detected, but may be resolved meanwhile 
        moduleSettings.removeIssues(CPlusPlusIssueId.VISUAL_STUDIO_PROJECT_FILE_NOT_FOUND, CPlusPlusIssueId.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_ERROR);
        final TFile vcxprojFile = projectFile.getFile();
        // Existence is checked before readability, so a missing file gets the not-found issue and
        // FILE_NOT_FOUND cause rather than a permission error.
        if (vcxprojFile.exists())
        {
            if (!vcxprojFile.canRead())
            {
                final String msg = String.format("Cannot read project file '%s'", vcxprojFile.getAbsolutePath());
                moduleSettings.addIssue(new VisualStudioProjectFileProcessingIssue(moduleSettings, msg));
                result.addError(IOMessageCause.NO_PERMISSION, msg);
                return result;
            }
        }
        else
        {
            final String msg = String.format("Project file '%s' does not exist", vcxprojFile.getAbsolutePath());
            moduleSettings.addIssue(new VisualProjectFileNotFound(moduleSettings, msg));
            result.addError(IOMessageCause.FILE_NOT_FOUND, msg);
            return result;
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////
        // Import the project file
        //////////////////////////////////////////////////////////////////////////////////////////////////
        final VisualStudioProjectImporter importer = new VisualStudioProjectImporter(vcxprojFile, projectFile.getSolutionDir());
        final OperationResultWithOutcome<CPlusPlusVsProjectImportDto> importResult = importer.process();

        if (importResult.isFailure())
        {
            // The importer's errors are joined with ";" into the issue text, and the original
            // messages are also copied into the result.
            final String msg = String.format("Failed to process project file '%s': %s", vcxprojFile.getAbsolutePath(),
                    StringUtility.concat(importResult.getErrorMessages(), ";"));
            final Issue issue = new VisualStudioProjectFileProcessingIssue(moduleSettings, msg);
            moduleSettings.addIssue(issue);

            result.addMessagesFrom(importResult);
            return result;
        }
        final CPlusPlusVsProjectImportDto importDto = importResult.getOutcome();
        final ConfigurationAndPlatform configuration = projectFile.getConfiguration();
        assert configuration != null : "Configuration of VS C++ project file '" + projectFile.getName() + "' must not be null";
        // The stored configuration must still exist in the re-imported file; for example, a
        // configuration deleted from the project gives an issue and a
        // VS_PROJECT_FILE_PROCESSING_FAILED error.
        if (!importDto.getConfigurations().containsKey(configuration))
        {
            final String msg = String.format("Specified configuration '%s' not found in project file '%s'", configuration.toString(),
                    vcxprojFile.getAbsolutePath());
            moduleSettings.addIssue(new VisualStudioProjectFileProcessingIssue(moduleSettings, msg));

            result.addError(CppCauses.VS_PROJECT_FILE_PROCESSING_FAILED, msg);
            return result;
        }

        // References are replaced before the dependency refresh, so references added to or removed
        // from the project take effect; the refresh argument true marks the system for save when
        // the dependency targets changed.
        projectFile.setProjectReferences(importDto.getProjectReferences());
        projectFile.setHeaderFiles(importDto.getHeaderFiles());

        refreshVisualStudioBasedModuleDependencies(module, true);

        //////////////////////////////////////////////////////////////////////////////////////////////////
        // Remove all source files that are currently in the DB model - may contain removed files. Don't
        // change the DB model at this point: Create list of files to remove, so that we can determine if
        // analysis needs to be reset.
        //////////////////////////////////////////////////////////////////////////////////////////////////
        final List<TFile> removedSourceFiles = new ArrayList<>();
        // Paths are collected as normalized absolute files so that handleSourceFileSettings can
        // take off those MSBuild still lists; whatever remains counts as removed.
        for (RootDirectoryPath nextRoot : module.getChildren(RootDirectoryPath.class))
        {
            for (CppSourceFile sourceFile : nextRoot.getChildrenRecursively(CppSourceFile.class, CompilationUnitFragment.class))
            {
                removedSourceFiles.add(new TFile(sourceFile.getFile().getNormalizedAbsoluteFile()));
            }
        }
        // The stored source list is emptied here and refilled by handleSourceFileSettings from the
        // MSBuild result; if MSBuild fails below, the list stays empty until a later synchronize
        // succeeds.
        projectFile.removeSourceFiles();

        //////////////////////////////////////////////////////////////////////////////////////////////////
        // Get files and compiler options set by MSBuild (also for analysis to determine the include files) 
        // and refresh compiler options (by removing existing ones and creating a new one)
        ////////////////////////////////////////////////////////////////////////////////////////////////// 
        final List<SourceFileBean> sourceFiles;
        final List<TFile> includeDirectories;
        final List<TFile> externalDirectories;
        try
        {
            // The previous MSBuild failure issue is removed before each attempt, so only the
            // latest failure is shown.
            moduleSettings.removeIssues(CPlusPlusIssueId.MSBUILD_FAILURE);
            // The tools version comes from the fresh import, while the configuration and solution
            // directory come from the stored project file.
            final CPlusPlusVsImportModuleDto dto = getSourceFilesViaMSBuild(projectFile.getConfiguration(), projectFile.getFile(),
                    importDto.getToolsVersion(), projectFile.getSolutionDir());
            sourceFiles = dto.getSourceFiles();
            includeDirectories = dto.getModuleIncludeDirectories();
            externalDirectories = dto.getExternalIncludeDirectories();
        }
        catch (MSBuildException ex)
        {
            // On an MSBuild failure, the per-file settings and module compiler options stay as
            // they were, and the timestamp is not updated, so the next call tries again.
            final String msg = ex.getMessage();
            LOGGER.error(msg);
            result.addError(CppCauses.MSBUILD_EXCEPTION, msg);
            moduleSettings.addIssue(new CPlusPlusMsBuildIssue(moduleSettings, msg));
            return result;
        }

        // Also runs when MSBuild lists no sources. In that case every per-file signature and
        // option is removed, and every previously stored file is added to the delta as removed.
        handleSourceFileSettings(delta, sourceFiles, removedSourceFiles, moduleSettings, projectFile);
        if (!sourceFiles.isEmpty())
        {
            //////////////////////////////////////////////////////////////////////////////////////////////////
            // Now handle the root directory path
            ////////////////////////////////////////////////////////////////////////////////////////////////// 
            final TFile commonRootDirectory = FileUtility.findCommonBaseDirectory(projectFile.getSourceFiles());
            if (commonRootDirectory == null)
            {
                result.addError(ModuleImportMessageCause.FAILED_TO_COMPUTE_COMMON_ROOTDIRECTORY,
                        "Source files of module '" + module.getName() + "' don't have a common root directory.");
                return result;
            }

            final CPlusPlusVsProjectImportSourceDirectoryPath rootDir = module.getUniqueChild(CPlusPlusVsProjectImportSourceDirectoryPath.class);
            // A module without a source root gets one at the common directory; an existing root at
            // the same directory is kept untouched.
            if (rootDir == null)
            {
                module.addChild(new CPlusPlusVsProjectImportSourceDirectoryPath(m_softwareSystem, module, commonRootDirectory));
            }
            else if (!FileUtility.areEqual(rootDir.getFile(), commonRootDirectory))
            {
                //////////////////////////////////////////////////////////////////////////////////////////////////
                // The root directory path has changed. In this case don't check the existing elements before removing
                // them. Just remove them, as they need to be replaced - Anyway we have to delete the rootDirectory
                // and recreate it - which will then contain all elements that are currently located in the rootDirectory
                ////////////////////////////////////////////////////////////////////////////////////////////////// 
                delta.setRootDirectoryToRemove(rootDir);
                module.addChild(new CPlusPlusVsProjectImportSourceDirectoryPath(m_softwareSystem, module, commonRootDirectory));

                // Every current source file is also listed as removed, so files under the old root
                // are dropped and added again under the new one; the contains check avoids
                // duplicate entries.
                for (TFile sourceFile : projectFile.getSourceFiles())
                {
                    if (!removedSourceFiles.contains(sourceFile))
                    {
                        removedSourceFiles.add(sourceFile);
                    }
                }
            }

            delta.setRemovedFiles(removedSourceFiles);

            //////////////////////////////////////////////////////////////////////////////////////////////////
            // Recreate the compiler options
            ////////////////////////////////////////////////////////////////////////////////////////////////// 
            final ModuleCompilerOptions previousCompilerOptions = moduleSettings.getUniqueChild(ModuleCompilerOptions.class);
            // The old options and their issues are removed before new options are built from the
            // MSBuild include directories.
            if (previousCompilerOptions != null)
            {
                previousCompilerOptions.removeIssues();
                previousCompilerOptions.remove();
            }

            createCompilerOptionsForVsModule(moduleSettings, projectFile, includeDirectories, externalDirectories);
            result.setOutcome(delta);

            // The timestamp is stored last, so later calls skip an unchanged file only after a
            // complete, successful update.
            moduleSettings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class).setTimestamp(projectFile.getFile().lastModified());
        }
        else
        {
            // An empty source list is only a warning, but it still leaves the timestamp unchanged,
            // so the next call repeats the import.
            result.addWarning(CppCauses.NO_SOURCE_FILES_FOUND_IN_MODULE, "Module: '" + module.getName() + "'.");
        }
        return result;
    }

    /**
     * Compares the two lists position by position by target id. For example, [A,B] against [A,C],
     * or [A] against [A,B], reports a change, and the same targets in a different order also count
     * as a change.
     */
    private boolean checkForChangedDependencies(List<WorkspaceDependency> previousDependencies, List<WorkspaceDependency> currentDependencies)
    {
        if (previousDependencies.size() != currentDependencies.size())
        {
            return true;
        }
        for (int i = 0; i < previousDependencies.size(); i++)
        {
            if (!previousDependencies.get(i).getToId().equals(currentDependencies.get(i).getToId()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Reconciles the per-file SourceFileSettings with the MSBuild source list. A file's options
     * are hashed as the SHA hex of the options joined with ";", and the hash is combined with the
     * file's identifying path into a signature identifier. A file without a signature for that
     * identifier gets fresh options and a signature and is reported as having modified options. A
     * matching signature with existing options keeps both. Anything no listed file confirms is
     * removed afterwards, and stored files MSBuild no longer lists go to the delta as removed.
     */
    private void handleSourceFileSettings(VisualStudioProjectFileDelta delta, List<SourceFileBean> sourceFiles, List<TFile> removedSourceFiles,
            ModuleSettings moduleSettings, VisualStudioProjectFile projectFile)
    {
        // The settings container is created when missing, so the loop can always add signatures
        // and options to it.
        SourceFileSettings sourceFileSettings = moduleSettings.getUniqueChild(SourceFileSettings.class);
        if (sourceFileSettings == null)
        {
            sourceFileSettings = new SourceFileSettings(moduleSettings);
            moduleSettings.addChild(sourceFileSettings);
        }

        // Copies of all existing signatures and options start as removal candidates; each element
        // a listed file confirms is taken off these lists, and the rest are removed after the
        // loop.
        final List<SourceFileSettingsSignature> signaturesToRemove = new ArrayList<>(sourceFileSettings.getChildren(SourceFileSettingsSignature.class));
        final List<SourceFileCompilerOptions> compilerOptionsToRemove = new ArrayList<>(sourceFileSettings.getChildren(SourceFileCompilerOptions.class));

        for (SourceFileBean nextSourceFile : sourceFiles)
        {
            TFile sourceFile;
            // Relative names from MSBuild are resolved against the project file's directory and
            // normalized; absolute names are used as given.
            if (!FileUtility.isAbsolutePath(nextSourceFile.getFileName()))
            {
                sourceFile = new TFile(projectFile.getFile().getParentFile(), nextSourceFile.getFileName()).getNormalizedAbsoluteFile();
            }
            else
            {
                sourceFile = new TFile(nextSourceFile.getFileName());
            }

            // Any change to a file's option list, including a change in order, changes the joined
            // text and therefore the hash and identifier.
            final String signatureString = HashSupport.SHA.getHexString(StringUtility.concat(nextSourceFile.getOptions(), ";"));
            final String identifyingPath = FileUtility.getIdentifyingPath(sourceFile);

            final String sourceIdentifier = SourceFileSettingsSignature.createIdentifier(identifyingPath, signatureString);

            SourceFileSettingsSignature signature = sourceFileSettings.getUniqueChild(new NameFilter(sourceIdentifier), SourceFileSettingsSignature.class);
            SourceFileCompilerOptions sourceFileOptions = sourceFileSettings.getUniqueChild(new NameFilter(identifyingPath),
                    SourceFileCompilerOptions.class);
            if (signature == null)
            {
                //signature not found, check for changed compiler flags for existing source file
                if (sourceFileOptions != null)
                {
                    sourceFileOptions.remove();
                }

                sourceFileOptions = new SourceFileCompilerOptions(sourceFileSettings, sourceFile);
                sourceFileOptions.addOptions(nextSourceFile.getOptions());
                sourceFileSettings.addChild(sourceFileOptions);
                sourceFileSettings.addChild(new SourceFileSettingsSignature(sourceFileSettings, identifyingPath, signatureString));
                delta.addFileWithModifiedOptions(sourceFile);
            }
            else if (!sourceIdentifier.equalsIgnoreCase(signature.getName()))
            {
                // A signature that the name filter finds but whose name differs from the
                // identifier even when case is ignored is replaced together with the file's
                // options, and the file is reported as having modified options.
                signature.remove();
                assert sourceFileOptions != null : "'sourceFileOptions' must not be null";
                sourceFileOptions.remove();
                sourceFileOptions = new SourceFileCompilerOptions(sourceFileSettings, sourceFile);
                sourceFileOptions.addOptions(nextSourceFile.getOptions());
                sourceFileSettings.addChild(sourceFileOptions);
                sourceFileSettings.addChild(new SourceFileSettingsSignature(sourceFileSettings, identifyingPath, signatureString));
                delta.addFileWithModifiedOptions(sourceFile);
            }
            else if (sourceIdentifier.equalsIgnoreCase(signature.getName()) && sourceFileOptions == null)
            {
                //unmatching source file compiler options, but valid signature because missing options
                signaturesToRemove.remove(signature);
                // Only the options are recreated; the existing signature stays and the file is not
                // reported as modified, since its option hash is unchanged.
                sourceFileOptions = new SourceFileCompilerOptions(sourceFileSettings, sourceFile);
                sourceFileOptions.addOptions(nextSourceFile.getOptions());
                sourceFileSettings.addChild(sourceFileOptions);
            }
            else
            {
                // Both existing elements are confirmed here and survive the cleanup below.
                signaturesToRemove.remove(signature);
                compilerOptionsToRemove.remove(sourceFileOptions);
            }

            //The file is still part of the project, so it is not removed
            removedSourceFiles.remove(sourceFile);
            // This refills the source list that synchronize emptied with removeSourceFiles before
            // calling this method.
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

        // Whatever is left was stored before but is no longer listed by MSBuild.
        for (TFile file : removedSourceFiles)
        {
            delta.addToRemovedFiles(file);
        }
    }

    /**
     * Runs MSBuild for the configuration and platform, using vcvarsall.bat from the active
     * definition's "instDir" with its "arch". validateModulesConfiguration reports definitions
     * without both properties. A missing active definition or vcvarsall.bat becomes an
     * MSBuildException, which synchronize records as an MSBuild issue.
     */
    private CPlusPlusVsImportModuleDto getSourceFilesViaMSBuild(ConfigurationAndPlatform configuration, TFile projectFile, String toolsVersion,
            TFile solutionDir) throws MSBuildException
    {
        assert configuration != null : "Parameter 'configuration' of method 'getSourceFilesViaMSBuild' must not be null";
        assert projectFile != null : "Parameter 'projectFile' of method 'getSourceFilesViaMSBuild' must not be null";
        assert toolsVersion != null && toolsVersion.length() > 0 : "Parameter 'toolsVersion' of method 'getSourceFilesViaMSBuild' must not be empty";

        final ICPlusPlusInstallationExtension instProvider = m_softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation()
                .getExtension(ICPlusPlusInstallationExtension.class);
        final InstCompilerDefinition activeDefinition = instProvider.getActiveCompilerDefinition();
        if (activeDefinition == null)
        {
            throw new MSBuildException("No active compiler definition available to process Visual Studio project file '"
                    + projectFile.getNormalizedAbsolutePath() + "'");
        }
        final TFile instDir = new TFile(activeDefinition.getFixedConfigProperties().get("instDir"));
        final String architecture = activeDefinition.getFixedConfigProperties().get("arch");

        final TFile vcvarsall_bat = VisualStudioInstallationsExtension.getVcVarsallBat(instDir);
        if (vcvarsall_bat == null)
        {
            throw new MSBuildException(
                    "Failed to locate file 'vcvarsall.bat' in Visual Studio installation directory '" + instDir.getNormalizedAbsolutePath() + "'");
        }

        final CPlusPlusMSBuildExecutor msbuildExecutor = new CPlusPlusMSBuildExecutor(vcvarsall_bat, architecture, projectFile, toolsVersion, solutionDir);
        // The configuration name and platform are passed separately; the returned DTO carries
        // source files with their options plus the module and external include directories.
        final CPlusPlusVsImportModuleDto importModuleDto = msbuildExecutor.runMsBuild(configuration.getConfiguration(), configuration.getPlatform());

        return importModuleDto;
    }

    /**
     * Adds a new VisualStudioModuleCompilerOptions, named after the active definition or a default
     * name, and replaces both extension lists. It then appends one "-I" option per module include
     * directory and one "--sys_include=" option per external directory, using canonical paths. For
     * example, a directory whose canonical path is C:\p\inc yields -IC:\p\inc. The caller removes
     * the previous ModuleCompilerOptions first, so the lookup below finds the instance just added.
     */
    private ModuleCompilerOptions createCompilerOptionsForVsModule(ModuleSettings moduleSettings, VisualStudioProjectFile projectFile,
            List<TFile> includeDirectories, List<TFile> externalDirectories)
    {
        assert moduleSettings != null : "Parameter 'moduleSettings' of method 'createCompilerOptionsForVsModule' must not be null";
        assert projectFile != null : "Parameter 'projectFile' of method 'createCompilerOptionsForVsModule' must not be null";
        assert includeDirectories != null : "Parameter 'includeDirectories' of method 'createCompilerOptionsForVsModule' must not be null";
        assert externalDirectories != null;

        final InstCompilerDefinition activeDefinition = getActiveCompilerDefinition();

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

        // Ensure that all source file extensions are cleaned up
        moduleSettings.removeChildren(CppSourceFileExtensions.class, CSourceFileExtensions.class);

        final CppSourceFileExtensions cppSourceFileExtensions = new CppSourceFileExtensions(moduleSettings,
                projectFile.getCppSourceFileExtensions());
        // The C++ extensions are taken from the project file again, so the list follows the
        // current project contents.
        moduleSettings.addChild(cppSourceFileExtensions);

        final CSourceFileExtensions cSourceFileExtensions = new CSourceFileExtensions(moduleSettings);
        moduleSettings.addChild(cSourceFileExtensions);

        final VisualStudioModuleCompilerOptions options = moduleSettings.getUniqueExistingChild(VisualStudioModuleCompilerOptions.class);
        for (TFile nextInclude : includeDirectories)
        {
            options.addOption("-I" + FileUtility.getCanonicalFilePath(nextInclude));
        }

        for (TFile nextInclude : externalDirectories)
        {
            options.addOption("--sys_include=" + FileUtility.getCanonicalFilePath(nextInclude));
        }
        return compilerOptions;
    }

    /**
     * Moves settings from sourceModule to targetModule and replaces the target's counterparts.
     * When the source has no compiler options, its whole ModuleSettings replaces the target's.
     * Otherwise the project file, the signature, the compiler options and the include base path
     * are moved one at a time, each after the target's existing element is removed. Other children
     * of the target settings, such as per-file settings and extension lists, stay in place.
     */
    public static void moveElements(CPlusPlusVsProjectFileBasedModule sourceModule, CPlusPlusVsProjectFileBasedModule targetModule)
    {
        assert sourceModule != null : "Parameter 'sourceModule' of method 'moveElements' must not be null";
        assert targetModule != null : "Parameter 'targetModule' of method 'moveElements' must not be null";

        final ModuleSettings sourceSettings = sourceModule.getUniqueChild(ModuleSettings.class);
        final ModuleSettings targetSettings = targetModule.getUniqueChild(ModuleSettings.class);
        final ModuleCompilerOptions sourceModuleOptions = sourceSettings.getUniqueChild(ModuleCompilerOptions.class);
        if (sourceModuleOptions == null)
        {
            //Only a dummy module settings container exists - no settings exist as it has been created from a project file with errors
            targetSettings.remove();
            // The target's settings are removed before the source settings are moved under the
            // target, so the target ends up with a single ModuleSettings.
            sourceSettings.changeParent(targetModule, true);
            return;
        }

        VisualStudioProjectFile targetProjectFile = targetSettings.getUniqueChild(VisualStudioProjectFile.class);
        if (targetProjectFile != null) //Remove the existing one
        {
            targetProjectFile.remove();
        }
        final VisualStudioProjectFile projectFile = sourceSettings.getUniqueChild(VisualStudioProjectFile.class);
        projectFile.changeParent(targetSettings, true);

        final ModuleSettingsSignatureWithTimestamp sourceSignature = sourceSettings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
        if (sourceSignature != null)
        {
            final ModuleSettingsSignatureWithTimestamp targetSignature = targetSettings.getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
            if (targetSignature != null)
            {
                targetSignature.remove();
            }
            // The timestamp is reset to -1 so the next isProjectFileModified call on the target
            // reports a change and synchronize re-imports the moved project file.
            sourceSignature.setTimestamp(-1);
            sourceSignature.changeParent(targetSettings, true);
        }

        final ModuleCompilerOptions targetModuleOptions = targetSettings.getUniqueChild(ModuleCompilerOptions.class);
        if (targetModuleOptions != null)
        {
            targetModuleOptions.remove();
        }

        // The target's options were removed just above, so the moved options become its only
        // ModuleCompilerOptions.
        sourceModuleOptions.changeParent(targetSettings, true);

        final BasePathForIncludes basePath = sourceSettings.getUniqueChild(BasePathForIncludes.class);
        final BasePathForIncludes targetBasePath = targetSettings.getUniqueChild(BasePathForIncludes.class);
        if (targetBasePath != null)
        {
            targetBasePath.remove();
        }

        // A null source base path leaves the target without a BasePathForIncludes, because the
        // target's own base path has already been removed.
        if (basePath != null)
        {
            basePath.changeParent(targetSettings, true);
        }
    }
}
