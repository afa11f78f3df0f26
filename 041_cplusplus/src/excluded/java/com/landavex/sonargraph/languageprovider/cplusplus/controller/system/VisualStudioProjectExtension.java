/*
 * Creates, edits, refreshes and moves C++ modules that are built from Visual Studio project files.
 * A project import yields a data object that is written into a module's ModuleSettings: the
 * project file element, a base path for includes, compiler options, source file extensions, source
 * file settings and a timestamped signature. Once modules exist, links between them are rebuilt by
 * matching each module's project references against the other modules' project file or GUID. On
 * refresh, MSBuild runs through the active compiler definition's vcvarsall.bat and reports source
 * files and include directories, which are compared by option hashes to produce a delta of removed
 * and changed files. A signature timestamp of -1 never equals a file's modification time, so it
 * makes the next refresh process the project file again.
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
import com.landavex.sonargraph.core.controller.system.ControllerException;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalysisExtension;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.WorkspaceExtension;
import com.landavex.sonargraph.core.controller.system.base.LoggingExtension;
import com.landavex.sonargraph.core.controller.system.base.SystemModificationHandler;
import com.landavex.sonargraph.core.controllerinterface.system.IModuleExtension;
import com.landavex.sonargraph.core.controllerinterface.system.ISystemPersistenceExtension;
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
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.system.ModuleImportMessageCause;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.ModuleCompilerOptionsValidator;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.VisualStudioCompilerDefinitionGenerator;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.VisualStudioModuleImporter;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.CppInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.ICPlusPlusVisualStudioExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.IModuleConfigurationValidator;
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
 * Works on one software system. The public entry points create modules from a single project or
 * from a solution, edit a module's configuration, validate all project-based modules before a
 * refresh, and re-read a changed project file. Creation, import and edit gather Modification
 * values in one set and finish by passing that set to the modification handler.
 */
final class VisualStudioProjectExtension extends Extension implements ICPlusPlusVisualStudioExtension
{
    private static final Logger logger = LoggerFactory.getLogger(VisualStudioProjectExtension.class);
    /**
     * Joins the parts of a module settings signature string and the messages of a failed module
     * name validation.
     */
    private static final String separator = "; ";
    private final SoftwareSystem softwareSystem;
    /**
     * Receives the collected modifications and the operation result as the last model step of
     * createModuleFromVsProject, createModulesFromSolution and editModule.
     */
    private final SystemModificationHandler finishModelProcessor;

    /**
     * Both arguments are checked only by assertions, so with assertions off a null is stored and
     * fails later at first use.
     */
    public VisualStudioProjectExtension(SoftwareSystem softwareSystem, SystemModificationHandler finishModelProcessor)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'CPlusPlusVisualStudioExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'CPlusPlusVisualStudioExtension' must not be null";

        this.softwareSystem = softwareSystem;
        this.finishModelProcessor = finishModelProcessor;
    }

    /**
     * Builds the plain string "<project name>; <configuration>; ", hashes it with SHA to a hex
     * string and wraps both in a signature bound to the module settings. The timestamp is the
     * project file's current modification time. The module must already hold ModuleSettings with a
     * VisualStudioProjectFile child whose configuration is set, because toString is called on that
     * configuration.
     */
    public static ModuleSettingsSignatureWithTimestamp createModuleSettingsSignature(CPlusPlusVsProjectFileBasedModule module)
    {
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final VisualStudioProjectFile projectFile = moduleSettings.getUniqueChild(VisualStudioProjectFile.class);

        final StringBuilder signatureString = new StringBuilder(projectFile.getName());
        signatureString.append(separator).append(projectFile.getConfiguration().toString());
        // The trailing separator stays in the string, so every signature string ends with "; ".
        signatureString.append(separator);

        final String plainSignatureString = signatureString.toString();

        final ModuleSettingsSignatureWithTimestamp signature = new ModuleSettingsSignatureWithTimestamp(moduleSettings,
                HashSupport.SHA.getHexString(plainSignatureString), plainSignatureString);
        // Callers that want the file re-read later overwrite this timestamp with -1, as
        // populateModuleSettings does.
        signature.setTimestamp(projectFile.getFile().lastModified());
        return signature;
    }

    /**
     * Re-imports the project file of an existing module and rebuilds its settings through
     * populateModuleSettings. An import that fails, or a stored configuration the project does not
     * declare, adds a processing issue to the module settings and returns with the settings left
     * as they were.
     */
    public static void updateModuleFromProjectFile(Installation installation, SoftwareSystem system,
            CPlusPlusVsProjectFileBasedModule module)
    {
        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final VisualStudioProjectFile projectFile = moduleSettings.getUniqueChild(VisualStudioProjectFile.class);
        final TFile file = projectFile.getFile();

        // The importer receives the solution directory that was stored with the project file, so
        // the project is read in the same solution context in which it was created.
        final VisualStudioProjectImporter importer = new VisualStudioProjectImporter(file, projectFile.getSolutionDir());
        final OperationResultWithOutcome<CPlusPlusVsProjectImportDto> result = importer.importProject();
        if (result.isFailure())
        {
            moduleSettings.addIssue(new VisualStudioProjectFileProcessingIssue(moduleSettings, String.format(
                    "Failed to process file '%s'", file.getAbsolutePath())));
            return;
        }

        final CPlusPlusVsProjectImportDto importDto = result.getOutcome();

        final SolutionFileInfo.ConfigurationAndPlatform configuration = projectFile.getConfiguration();
        // Only a stored configuration is checked against the configurations the project declares.
        // A null configuration skips this check.
        if (configuration != null && !importDto.getConfigurations().containsKey(configuration))
        {
            moduleSettings.addIssue(new VisualStudioProjectFileProcessingIssue(moduleSettings, String.format(
                    "Specified configuration '%s' not found in project file '%s'", configuration.toString(), file.getAbsolutePath())));
            return;
        }

        projectFile.setHeaderFiles(importDto.getHeaderFiles());
        // The stored environment-variable form of the path is passed on, so populateModuleSettings
        // keeps it on the new project file element it creates.
        populateModuleSettings(installation, system, importDto, configuration, module, projectFile.getSolutionDir(),
                projectFile.getFilePathWithEnvVars());
    }

    /**
     * Checks that the project name is usable as a module name, creates a module of type
     * VISUAL_STUDIO_PROJECT_FILE_IMPORT through WorkspaceExtension and fills its settings. If the
     * name is rejected, the result carries a FAILED_TO_CREATE_MODULE error and no outcome, and no
     * module is created. solutionDir and projectPathWithEnvVars may be null;
     * createModuleFromVsProject passes null for both.
     */
    private OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> createVisualStudioModule(
            CPlusPlusVsProjectImportDto importDto, String description, SolutionFileInfo.ConfigurationAndPlatform configuration,
            TFile solutionDir, EnumSet<Modification> modifications, String projectPathWithEnvVars)
    {
        assert importDto != null : "Parameter 'importDto' of method 'createVisualStudioProjectFileBasedModule' must not be null";
        assert description != null : "Parameter 'description' of method 'internCreateVisualStudioProjectFileBasedModule' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'createVisualStudioProjectFileBasedModule' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'internCreateVisualStudioProjectFileBasedModule' must not be null";

        final OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> result = new OperationResultWithOutcome<>(
                "Create C++ module based on Visual Studio project file");

        final WorkspaceExtension workspaceExtension = softwareSystem.getExtension(WorkspaceExtension.class);

        // The module name is the project name and must be valid for a new module
        final ValidationResult resultNameValidation = workspaceExtension.getModuleNameValidator().isValid(null,
                importDto.getProjectName());
        // On failure, every validation error is joined with the "; " separator into one message.
        if (resultNameValidation.isFailure())
        {
            result.addError(SoftwareSystemMessageCause.FAILED_TO_CREATE_MODULE, StringUtility.concat(
                    resultNameValidation.getErrors(), separator));
            return result;
        }

        // The caller's modifications set is passed along, so one batch reaches notifyModified and
        // handleModifications once the caller has created all of its modules.
        Module module = workspaceExtension.createModule(CPlusPlusModuleType.VISUAL_STUDIO_PROJECT_FILE_IMPORT,
                importDto.getProjectName(), description, modifications);

        assert module instanceof CPlusPlusVsProjectFileBasedModule : "Unexpected class: " + module.getClass().getName();

        final CPlusPlusVsProjectFileBasedModule projectModule = (CPlusPlusVsProjectFileBasedModule) module;
        module = null;
        // The outcome is set before the settings are filled, so the caller receives the module
        // even while population is still running.
        result.setOutcome(projectModule);

        // The installation supplies the active compiler definition that populateModuleSettings
        // uses to name the compiler options.
        final Installation installation = softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation();
        populateModuleSettings(installation, softwareSystem, importDto, configuration, projectModule, solutionDir,
                projectPathWithEnvVars);

        return result;
    }

    /**
     * Rebuilds the Visual Studio parts of a module's settings from an import data object. The
     * project file element is written first because later steps read it: the C++ source file
     * extensions come from it, and the signature is computed from its name and configuration. The
     * signature is therefore added last. It is static, so updateModuleFromProjectFile can call it
     * without an instance and passes in the installation and system explicitly.
     */
    private static void populateModuleSettings(Installation installation, SoftwareSystem system,
            CPlusPlusVsProjectImportDto importDto, SolutionFileInfo.ConfigurationAndPlatform configuration,
            CPlusPlusVsProjectFileBasedModule projectModule, TFile solutionDir, String filePathWithEnvVars)
    {
        final ModuleSettings moduleSettings = projectModule.getUniqueChild(ModuleSettings.class);

        VisualStudioProjectFile visualStudioProjectFile;
        visualStudioProjectFile = moduleSettings.getUniqueChild(VisualStudioProjectFile.class);
        // An earlier project file element is removed, so only one remains for the getUniqueChild
        // lookups used throughout this class.
        if (visualStudioProjectFile != null)
        {
            visualStudioProjectFile.remove();
        }
        visualStudioProjectFile = new VisualStudioProjectFile(moduleSettings, importDto.getProjectFile());
        moduleSettings.addChild(visualStudioProjectFile);

        // The directory that holds the project file serves both as the base for includes and as
        // the first source root of the module.
        final TFile projectDirectory = importDto.getProjectFile().getParentFile();
        moduleSettings.addChild(new BasePathForIncludes(moduleSettings, projectDirectory));

        // When no environment-variable form of the path is supplied, which is the case for a
        // single-project import, this setter is not called.
        if (filePathWithEnvVars != null)
        {
            visualStudioProjectFile.setFilePathWithEnvVars(filePathWithEnvVars);
        }
        visualStudioProjectFile.setConfiguration(configuration);
        visualStudioProjectFile.setProjectGuid(importDto.getProjectGuid());
        visualStudioProjectFile.setProjectName(importDto.getProjectName());
        visualStudioProjectFile.setSolutionDir(solutionDir);
        visualStudioProjectFile.setHeaderFiles(importDto.getHeaderFiles());
        // References are copied one at a time. updateModuleDependencies later matches them against
        // the other modules.
        for (VisualStudioProjectReference reference : importDto.getProjectReferences())
        {
            visualStudioProjectFile.addProjectReference(reference);
        }

        // The project directory is only the first root. A later refresh in
        // updateModuleDependenciesFromProjectFile can replace it with the common directory of the
        // source files that MSBuild reports.
        projectModule.addChild(new CPlusPlusVsProjectImportSourceDirectoryPath(system, projectModule, projectDirectory));

        VisualStudioModuleCompilerOptions compilerOptions = null;

        // With no active compiler definition, the options receive the fixed name "Default module
        // compiler options" instead of a definition name.
        final InstCompilerDefinition activeDefinition = findActiveCompilerDefinition(installation);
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

        // Reads the extensions from the project file element that was set up above, so this line
        // must stay after that element is added.
        final CppSourceFileExtensions cppSourceFileExtensions = new CppSourceFileExtensions(moduleSettings,
                visualStudioProjectFile.getCppSourceFileExtensions());
        moduleSettings.addChild(cppSourceFileExtensions);

        // The C source file extensions and the source file settings start empty. A refresh fills
        // the source file settings later.
        moduleSettings.addChild(new CSourceFileExtensions(moduleSettings));

        moduleSettings.addChild(new SourceFileSettings(moduleSettings));

        final ModuleSettingsSignatureWithTimestamp signatureElement = createModuleSettingsSignature(projectModule);
        // A timestamp of -1 never matches a real modification time, so hasProjectFileChanged
        // reports true and the first refresh runs MSBuild to collect source files.
        signatureElement.setTimestamp(-1L);
        moduleSettings.addChild(signatureElement);
    }

    /**
     * Recomputes the outgoing links of one module from its project references. For each reference,
     * it looks at the other project-based modules in workspace order and links to the first one
     * whose project file equals the reference's file or whose GUID equals the reference's project
     * key. A reference that matches no module adds nothing. When setNeedsSave is true and the
     * system is not yet marked, it compares the links before and after and marks the system only
     * if they differ.
     */
    private void updateModuleDependencies(CPlusPlusVsProjectFileBasedModule module, boolean setNeedsSave)
    {
        // Copied before the update, because the comparison at the end needs the list as it was,
        // independent of changes made to the live list below.
        final List<WorkspaceDependency> previousDependencies = new ArrayList<>(module.getOutgoingWorkspaceDependencies());

        final WorkspaceExtension extension = softwareSystem.getExtension(WorkspaceExtension.class);
        // Called before any links are added from the project references.
        extension.updateModule(module);

        final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);

        final IModuleConfigurationValidator moduleConfigurationValidator = softwareSystem.getExtension(IModuleConfigurationValidator.class);

        final VisualStudioProjectFile projectFile = settings.getUniqueChild(VisualStudioProjectFile.class);
        final List<VisualStudioProjectReference> projectReferences = projectFile.getProjectReferences();
        for (VisualStudioProjectReference nextReference : projectReferences)
        {
            for (CPlusPlusVsProjectFileBasedModule nextModule : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(
                    CPlusPlusVsProjectFileBasedModule.class))
            {
                // Skipping the module itself keeps a self-reference from producing a link to its
                // own module.
                if (nextModule == module)
                {
                    continue;
                }

                final VisualStudioProjectFile nextProjectFile = ((ModuleSettings) nextModule.getUniqueChild(ModuleSettings.class))
                        .getUniqueChild(VisualStudioProjectFile.class);
                // Either test is enough. For example, a reference whose stored path no longer
                // matches, but whose project key equals the other module's GUID, still produces
                // the link.
                if (FileUtility.areEqual(nextProjectFile.getFile(), nextReference.getProjectFile())
                        || nextProjectFile.getProjectGuid().equals(nextReference.getProjectKey()))
                {
                    final WorkspaceDependency dependency = moduleConfigurationValidator.createDependency(module, nextModule,
                            CPlusPlusWorkspaceDependency.DependencyType.VISUAL_STUDIO_PROJECT_DEPENDENCY);
                    module.addOutgoingWorkspaceDependency(dependency);
                    // Stops at the first match, so each reference adds at most one link.
                    break;
                }
            }
        }

        // The comparison is skipped when the caller does not ask for it, or when the system
        // already needs saving and the result could not change anything.
        if (setNeedsSave && !softwareSystem.needsSave())
        {
            final List<WorkspaceDependency> currentDependencies = module.getOutgoingWorkspaceDependencies();
            final boolean changed = haveDependenciesChanged(previousDependencies, currentDependencies);
            if (changed)
            {
                softwareSystem.setNeedsSave(true);
            }
        }
    }

    /**
     * Returns null when the installation has no active C++ compiler definition. It is static so
     * that the static populateModuleSettings can use it.
     */
    private static InstCompilerDefinition findActiveCompilerDefinition(Installation installation)
    {

        final CppInstallationSettings instSettingsProvider = installation.getExtension(CppInstallationSettings.class);
        final InstCompilerDefinition activeCompilerDefinition = instSettingsProvider.getActiveCompilerDefinition();
        return activeCompilerDefinition;
    }

    /**
     * Same lookup, using the installation of the system this extension belongs to.
     */
    private InstCompilerDefinition getActiveCompilerDefinition()
    {
        return findActiveCompilerDefinition(softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation());
    }

    /**
     * Adds one module from an already imported project. Analysis is reset and logging suspended
     * before any change, and the steps run in a fixed order: create the module, relink every
     * project-based module, notify, mark for save, hand off the modifications, resume logging, and
     * refresh analysis last. The configuration must not be null, which createVisualStudioModule
     * asserts.
     */
    @Override
    public OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> createModuleFromVsProject(IWorkerContext workerContext,
            CPlusPlusVsProjectImportDto importDto, String description, SolutionFileInfo.ConfigurationAndPlatform configuration)
    {
        final AnalysisExtension analysisExtension = softwareSystem.getExtension(AnalysisExtension.class);
        analysisExtension.reset(ResetMode.ALL);
        final LoggingExtension loggingExtension = softwareSystem.getExtension(LoggingExtension.class);
        loggingExtension.suspend();

        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);

        // No solution directory and no environment-variable path are known for a single project,
        // so both are passed as null.
        final OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> result = createVisualStudioModule(importDto, description,
                configuration, null, modifications, null);

        // Every project-based module is relinked, not only the new one, so existing modules that
        // reference the new project also gain their link to it.
        for (CPlusPlusVsProjectFileBasedModule nextModule : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(
                CPlusPlusVsProjectFileBasedModule.class))
        {
            // False, because the system is marked for save unconditionally a few lines below.
            updateModuleDependencies(nextModule, false);
        }

        final WorkspaceExtension workspaceExtension = softwareSystem.getExtension(WorkspaceExtension.class);
        workspaceExtension.notifyModified(modifications);

        softwareSystem.setNeedsSave(true);

        finishModelProcessor.handleModifications(workerContext, softwareSystem, modifications, result);

        // Resumes the logging that was suspended at the start. It runs only after the
        // modifications have been handled.
        loggingExtension.resume();

        // The analysis that was reset at the start is rebuilt last, once the model changes are
        // complete.
        analysisExtension.refresh(workerContext);

        return result;
    }

    /**
     * Applies a module delta. A changed name or description is passed to IModuleExtension. The
     * rest of the work runs only when the configuration differs from the original one. The new
     * configuration is then stored, the system marked for save, the edit finished, and the
     * signature timestamp set to -1 so the next refresh re-reads the project under the new
     * configuration.
     */
    @Override
    public OperationResult editModule(IWorkerContext workerContext, VsProjectFileBasedModuleDelta moduleDelta)
    {
        assert moduleDelta != null : "Parameter 'moduleDelta' of method 'editVsProjectFileBasedModule' must not be null";

        final OperationResult result = new OperationResult("Edit Visual Studio Project File-based Module");
        // A change to either the name or the description triggers a single update that receives
        // both values.
        if (!moduleDelta.getModuleName().equals(moduleDelta.getModule().getName())
                || !moduleDelta.getDescription().equals(moduleDelta.getModule().getDescription()))
        {
            final IModuleExtension extension = softwareSystem.getExtension(IModuleExtension.class);
            extension.updateModuleProperties(DefaultWorkerContext.INSTANCE, moduleDelta.getModule(), moduleDelta.getModuleName(),
                    moduleDelta.getDescription());
        }
        // An unchanged configuration ends the edit here, so only the property update above takes
        // effect.
        if (moduleDelta.getConfiguration().equals(moduleDelta.getOriginalConfiguration()))
        {
            return result;
        }

        if (moduleDelta.getImportDto() == null)
        {
            final IPathValidator validator = createPathValidator(moduleDelta);
            validator.isValid(null, moduleDelta.getProjectFile());
        }

        final ModuleSettings moduleSettings = moduleDelta.getModule().getUniqueChild(ModuleSettings.class);

        final SolutionFileInfo.ConfigurationAndPlatform configuration = moduleDelta.getConfiguration();
        assert (configuration != null) : "configuration must not be null!";

        final VisualStudioProjectFile projectFile = moduleSettings.getUniqueChild(VisualStudioProjectFile.class);
        final ModuleSettingsSignatureWithTimestamp signature = moduleSettings
                .getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
        if (projectFile.getFile().lastModified() == signature.getTimestamp()
                && configuration.equals(moduleDelta.getOriginalConfiguration()))
        {
            logger.debug("Visual Studio project file '" + projectFile.getName() + "' and configuration have not been modified");
            return result;
        }

        // The delta's import data object must declare the chosen configuration, which the
        // assertion below states.
        final CPlusPlusVsProjectImportDto.ProjectConfiguration projectConfiguration = moduleDelta.getImportDto().getConfigurations()
                .get(configuration);
        assert projectConfiguration != null : "Specified configuration must exist";
        projectFile.setConfiguration(configuration);

        // Setting needsSave before finishEdit means the edit is recorded as unsaved even if later
        // steps add errors to the result.
        softwareSystem.setNeedsSave(true);

        WorkspaceExtension.finishEdit(softwareSystem, result);

        // -1 forces hasProjectFileChanged to report a change, so the module's sources and options
        // are rebuilt for the new configuration.
        signature.setTimestamp(-1L);
        // Only WORKSPACE_SETUP_MODIFIED is reported for a configuration change. No other
        // Modification is added here.
        finishModelProcessor.handleModifications(workerContext, softwareSystem, EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED),
                result);
        return result;
    }

    /**
     * Each call returns a new validator bound to the given delta.
     */
    @Override
    public IPathValidator createPathValidator(VsProjectFileBasedModuleDelta moduleDelta)
    {
        return new VsProjectPathValidator(moduleDelta);
    }

    /**
     * Imports every selected project of a solution as a module and stops early if the worker is
     * canceled. A project that fails to import adds its messages to the result and is skipped,
     * while the remaining projects still run. After the loop, all project-based modules are
     * relinked and the modifications announced. SYSTEM_CREATION then saves the system at once,
     * while MODULE_ADDITION only marks it for saving.
     */
    @Override
    public OperationResult createModulesFromSolution(IWorkerContext workerContext, SolutionFileInfo solutionFileInfo,
            List<IVisualStudioProjectReferenceInfo> referencesToImport, String configurationName, String platformName,
            final ModuleImportMode importMode)
    {
        assert (solutionFileInfo != null) : "Parameter 'solutionFileInfo' of method 'createModulesFromSolutionFileImport' must not be null";
        assert (referencesToImport != null && !referencesToImport.isEmpty()) : "Parameter 'referencesToImport' of method 'createModulesFromSolutionFileImport' must not be empty";
        assert (configurationName != null && configurationName.length() > 0) : "Parameter 'configurationName' of method 'createModulesFromSolutionFileImport' must not be empty";

        // The result title depends only on the import mode: SYSTEM_CREATION gets the "Create
        // system" wording and every other mode the "Import modules" wording.
        final OperationResult result = new OperationResult(importMode.equals(ModuleImportMode.SYSTEM_CREATION) ? "Create system from Visual Studio Solution file"
                : "Import modules from Visual Studio Solution file");
        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);

        for (IVisualStudioProjectReferenceInfo reference : referencesToImport)
        {
            // On cancel, the modules created so far are still relinked, announced and handled
            // below. Only the remaining references are skipped.
            if (workerContext.hasBeenCanceled())
            {
                break;
            }
            workerContext.working("Importing module '" + reference.getName() + "'", true);

            TFile projectFile = reference.getFile();
            // A relative project path is resolved against the system directory. For example,
            // "Lib/Lib.vcxproj" with system directory D becomes the normalized absolute
            // D/Lib/Lib.vcxproj.
            if (FileUtility.isRelativePath(projectFile.getPath()))
            {
                projectFile = new TFile(softwareSystem.getDirectoryFile(), projectFile.getPath()).getNormalizedAbsoluteFile();
            }
            // The parent of the solution file acts as the solution directory for every project and
            // is stored with each module.
            final TFile solutionDir = solutionFileInfo.getFile().getParentFile();

            final VisualStudioProjectImporter importer = new VisualStudioProjectImporter(projectFile, solutionDir);
            final OperationResultWithOutcome<CPlusPlusVsProjectImportDto> importResult = importer.importProject();
            if (importResult.isFailure())
            {
                result.addMessagesFrom(importResult);
                continue;
            }

            // Maps the solution-level configuration and platform to the pair the project uses.
            // Null means the solution file has no mapping for this project.
            SolutionFileInfo.ConfigurationAndPlatform configurationForProject = solutionFileInfo.getConfigurationForProject(
                    reference.getProjectKey(), new SolutionFileInfo.ConfigurationAndPlatform(configurationName, platformName));
            if (configurationForProject == null)
            {
                logger.warn("Configuration|Platform not mapped in solution file {}: {}|{}", new Object[] {
                        solutionFileInfo.getFile().getAbsolutePath(), configurationName, platformName });
                // Without a mapping, the solution-level pair is used unchanged. If the project
                // does not declare that pair, later refreshes report a configuration-not-found
                // issue.
                configurationForProject = new SolutionFileInfo.ConfigurationAndPlatform(configurationName, platformName);
            }

            // The description is empty but not null, which satisfies the assertion in
            // createVisualStudioModule.
            final OperationResultWithOutcome<CPlusPlusVsProjectFileBasedModule> createModuleResult = createVisualStudioModule(
                    importResult.getOutcome(), "", configurationForProject, solutionDir, modifications,
                    reference.getProjectFilePathWithEscapedEnvVars());
            // Errors from module creation, such as a rejected module name, are collected and the
            // loop moves on to the next reference.
            result.addMessagesFrom(createModuleResult);
        }

        // All modules exist now, so the dependencies between them can be restored
        workerContext.working("Refreshing module dependencies...", true);
        // False, because both import modes below either save the system or mark it for saving.
        for (final CPlusPlusVsProjectFileBasedModule nextModule : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(
                CPlusPlusVsProjectFileBasedModule.class))
        {
            updateModuleDependencies(nextModule, false);
        }

        final WorkspaceExtension workspaceExtension = softwareSystem.getExtension(WorkspaceExtension.class);
        workspaceExtension.notifyModified(modifications);

        // SYSTEM_CREATION saves at once and merges the save messages into the result.
        // MODULE_ADDITION only sets the needsSave flag. Any other mode fails the assertion.
        if (importMode.equals(ModuleImportMode.SYSTEM_CREATION))
        {
            workerContext.working("Saving system", true);
            result.addMessagesFrom(softwareSystem.getExtension(ISystemPersistenceExtension.class).saveSystem());
        }
        else if (importMode.equals(ModuleImportMode.MODULE_ADDITION))
        {
            softwareSystem.setNeedsSave(true);
        }
        else
        {
            assert false : "Unexpected module import mode";
        }

        // The handler runs after the save, so in SYSTEM_CREATION mode the model steps it triggers
        // follow a system that has already been persisted.
        finishModelProcessor.handleModifications(workerContext, softwareSystem, modifications, result);

        return result;
    }

    /**
     * Runs before a refresh. A module whose project file is missing is added to the result as
     * about to be deleted and is not otherwise touched. Every other module has its compiler
     * options validated and its links recomputed, and is returned if its settings carry any issue.
     * After that, the active compiler definition is checked for a usable installation directory
     * and architecture, and a system-level mismatch issue is added if the check fails. The
     * returned list cannot be modified.
     */
    public Collection<Module> validateModulesConfiguration(PrepareRefreshResult result)
    {
        assert result != null : "Parameter 'result' of method 'validateModulesConfiguration' must not be null";

        final List<Module> modulesWithIssues = new ArrayList<>();
        final List<CPlusPlusVsProjectFileBasedModule> modules = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(
                CPlusPlusVsProjectFileBasedModule.class);
        for (CPlusPlusVsProjectFileBasedModule module : modules)
        {
            final ModuleSettings settings = module.getUniqueChild(ModuleSettings.class);

            final VisualStudioProjectFile projectFile = settings.getUniqueChild(VisualStudioProjectFile.class);
            if (!projectFile.getFile().exists())
            {
                // continue skips validation and relinking, so a module about to be deleted never
                // appears in the returned list.
                result.addAboutToBeDeleted(module);
                continue;
            }

            validateCompilerOptions(module);

            // True, so a change in links marks the system for saving.
            updateModuleDependencies(module, true);

            // Checks issues on the ModuleSettings element itself, for example the processing
            // issues added during import or refresh.
            if (module.getUniqueChild(ModuleSettings.class).getIssues().size() > 0)
            {
                modulesWithIssues.add(module);
            }
        }

        final CPlusPlusSystemSettings systemSettings = ((Workspace) softwareSystem.getUniqueExistingChild(Workspace.class))
                .getUniqueChild(CPlusPlusSystemSettings.class);
        // The old mismatch issue is cleared first, so it is present afterwards only if the current
        // definition fails the checks below.
        systemSettings.removeIssues(new IIssueId[] { CPlusPlusIssueId.VISUAL_STUDIO_MODULE_COMPILER_DEFINITION_MISMATCH });
        // The count also includes modules just marked as about to be deleted, because this list is
        // read again without filtering.
        if (softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CPlusPlusVsProjectFileBasedModule.class).size() > 0)
        {
            final InstCompilerDefinition activeCompilerDefinition = getActiveCompilerDefinition();
            // No active definition adds no mismatch issue here. getSourceFilesViaMSBuild reports
            // that case when it runs.
            if (activeCompilerDefinition != null)
            {
                final Map<String, String> fixedProperties = activeCompilerDefinition.getFixedConfigProperties();
                TFile vsCompilerDir = null;
                String arch = null;
                if (fixedProperties != null)
                {
                    final String path = fixedProperties.get("instDir");
                    if (path != null)
                    {
                        vsCompilerDir = new TFile(path);
                    }

                    arch = fixedProperties.get("arch");
                }

                // Fails when arch or instDir is absent, or when instDir does not name an existing
                // directory. For example, an instDir pointing to a file fails the isDirectory test
                // and adds the issue.
                if (arch == null || vsCompilerDir == null || !vsCompilerDir.isDirectory() || !vsCompilerDir.exists())
                {
                    logger.warn("Compiler definition for processing VS based projects contains invalid properties " + "arch=" + arch + ", "
                            + "instDir" + "="
                            + (vsCompilerDir != null ? vsCompilerDir.getNormalizedAbsolutePath() : "null"));
                    systemSettings.addIssue(new ActiveDefinitionVSMismatch(systemSettings, "Active compiler definition '"
                            + activeCompilerDefinition.getName() + "' cannot be used to parse modules based on Visual Studio project files."));
                }
            }
        }
        return Collections.unmodifiableList(modulesWithIssues);
    }

    /**
     * Reports no change only when a signature exists and its timestamp equals the project file's
     * modification time. A missing signature or a timestamp of -1 therefore always counts as a
     * change.
     */
    private boolean hasProjectFileChanged(ModuleSettings moduleSettings, VisualStudioProjectFile projectFile)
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
     * Does nothing for a module without compiler options. Otherwise any findings are left to
     * ModuleCompilerOptionsValidator.
     */
    private void validateCompilerOptions(CPlusPlusVsProjectFileBasedModule module)
    {
        assert module != null : "Parameter 'module' of method 'validateVisualStudioProjectBasedModule' must not be null";

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);

        final ModuleCompilerOptions options = moduleSettings.getUniqueChild(ModuleCompilerOptions.class);
        if (options == null)
        {
            return;
        }

        final ModuleCompilerOptionsValidator validator = new ModuleCompilerOptionsValidator(options);
        validator.validate(true);
    }

    /**
     * Re-reads a module's project file when its modification time differs from the stored
     * signature timestamp. The outcome is always a delta, which stays empty when nothing changed
     * or an early step fails. Failures are recorded both as issues on the settings and as errors
     * in the result. The signature timestamp is advanced only on the full success path, so any
     * failure leaves the module to be processed again on the next refresh.
     */
    public OperationResultWithOutcome<VisualStudioProjectFileDelta> updateModuleDependenciesFromProjectFile(
            CPlusPlusVsProjectFileBasedModule module)
    {
        assert module != null : "Parameter 'module' of method 'updateModuleDependenciesFromProjectFile' must not be null";

        final OperationResultWithOutcome<VisualStudioProjectFileDelta> result = new OperationResultWithOutcome<>(
                "Analyzing module based on Visual Studio Project file");

        final VisualStudioProjectFileDelta delta = new VisualStudioProjectFileDelta();
        result.setOutcome(delta);

        final ModuleSettings moduleSettings = module.getUniqueChild(ModuleSettings.class);
        final VisualStudioProjectFile projectFile = moduleSettings.getUniqueChild(VisualStudioProjectFile.class);

        // An unchanged file returns an empty delta without clearing issues or running MSBuild.
        if (!hasProjectFileChanged(moduleSettings, projectFile))
        {
            logger.debug("No change in Visual Project file '" + projectFile.getAbsolutePath() + "' detected");
            return result;
        }

        // Remove all existing issues for the project file before processing it again
        projectFile.removeIssues();
        // Only the not-found and processing-error issues are cleared here. The MSBuild issue is
        // cleared just before MSBuild runs.
        moduleSettings.removeIssues(new IIssueId[] { CPlusPlusIssueId.VISUAL_STUDIO_PROJECT_FILE_NOT_FOUND,
                CPlusPlusIssueId.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_ERROR });

        final TFile vcxprojFile = projectFile.getFile();
        // A missing file is reported with a not-found issue and a FILE_NOT_FOUND error. An
        // unreadable file is reported with a processing issue and a NO_PERMISSION error.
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
            result.addError(IOMessageCause.NO_PERMISSION, msg);
            return result;
        }

        final VisualStudioProjectImporter importer = new VisualStudioProjectImporter(vcxprojFile, projectFile.getSolutionDir());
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

        // The stored configuration must be one the project declares. Otherwise the refresh stops
        // before any source file is touched.
        if (!importDto.getConfigurations().containsKey(configuration))
        {
            final String msg = String.format("Specified configuration '%s' not found in project file '%s'", configuration.toString(),
                    vcxprojFile.getAbsolutePath());
            moduleSettings.addIssue(new VisualStudioProjectFileProcessingIssue(moduleSettings, msg));
            result.addError(CppCauses.VS_PROJECT_FILE_PROCESSING_FAILED, msg);
            return result;
        }

        // References are refreshed before the relink below, because updateModuleDependencies reads
        // them from this project file element.
        projectFile.setProjectReferences(importDto.getProjectReferences());
        projectFile.setHeaderFiles(importDto.getHeaderFiles());
        updateModuleDependencies(module, true);

        // Every source file currently under any root directory starts out as removed.
        // updateSourceFileSettings takes out each file that MSBuild still reports, so only the
        // ones that are really gone remain.
        final List<TFile> removedSourceFiles = new ArrayList<>();
        final List<RootDirectoryPath> rootDirs = module.getChildren(RootDirectoryPath.class);
        for (RootDirectoryPath nextRoot : rootDirs)
        {
            final List<CppSourceFile> children = nextRoot.getChildrenRecursively(CppSourceFile.class, CompilationUnitFragment.class);
            for (CppSourceFile sourceFile : children)
            {
                // Kept in normalized absolute form. updateSourceFileSettings removes entries from
                // this list by equality with the files it builds.
                removedSourceFiles.add(new TFile(sourceFile.getFile().getNormalizedAbsoluteFile()));
            }
        }

        // The project file's source list is emptied here and refilled entry by entry in
        // updateSourceFileSettings.
        projectFile.removeSourceFiles();

        List<SourceFileBean> sourceFiles;
        List<TFile> includeDirectories;

        try
        {
            // Cleared before the run, so a successful run leaves no MSBuild issue behind.
            moduleSettings.removeIssues(new IIssueId[] { CPlusPlusIssueId.MSBUILD_FAILURE });
            CPlusPlusVsImportModuleDto dto = getSourceFilesViaMSBuild(projectFile.getConfiguration(), projectFile.getFile(),
                    importDto.getToolsVersion(), projectFile.getSolutionDir());
            sourceFiles = dto.getSourceFiles();
            includeDirectories = dto.getModuleIncludeDirectoriese();
        }
        catch (ControllerException ex)
        {
            // After an MSBuild failure, the project file's source list stays empty and the
            // timestamp is not updated, so the next refresh tries again.
            final String msg = ex.getMessage();
            logger.error(msg);
            result.addError(CppCauses.MSBUILD_EXCEPTION, msg);

            final CPlusPlusMsBuildIssue issue = new CPlusPlusMsBuildIssue(moduleSettings, msg);
            moduleSettings.addIssue(issue);

            return result;
        }

        /*
         * Compare source files and source file options based on signatures.
         */
        updateSourceFileSettings(delta, sourceFiles, removedSourceFiles, moduleSettings, projectFile);

        // An empty source list skips the root, options and timestamp updates and yields only a
        // warning.
        if (!sourceFiles.isEmpty())
        {
            // Computed from the source list just refilled in updateSourceFileSettings.
            final TFile commonRootDirectory = FileUtility.findCommonBaseDirectory(projectFile.getSourceFiles());
            // With no common root, the refresh stops before the removed files go into the delta
            // and before the options and timestamp are updated.
            if (commonRootDirectory == null)
            {
                result.addError(ModuleImportMessageCause.FAILED_TO_COMPUTE_COMMON_ROOTDIRECTORY, "Source files of module '"
                        + module.getName() + "' don't have a common root directory.");
                return result;
            }

            final CPlusPlusVsProjectImportSourceDirectoryPath rootDir = module
                    .getUniqueChild(CPlusPlusVsProjectImportSourceDirectoryPath.class);
            // A missing root is simply added. A root that differs from the common directory is
            // marked for removal in the delta and replaced with the new one.
            if (rootDir == null)
            {
                module.addChild(new CPlusPlusVsProjectImportSourceDirectoryPath(softwareSystem, module, commonRootDirectory));
            }
            else if (!FileUtility.areEqual(rootDir.getFile(), commonRootDirectory))
            {
                delta.setRootDirectoryToRemove(rootDir);
                module.addChild(new CPlusPlusVsProjectImportSourceDirectoryPath(softwareSystem, module, commonRootDirectory));
                // When the root moves, every current source file also joins the removed list so it
                // is dropped under the old root. The contains check keeps each file listed once.
                for (TFile sourceFile : projectFile.getSourceFiles())
                {
                    if (!removedSourceFiles.contains(sourceFile))
                    {
                        removedSourceFiles.add(sourceFile);
                    }
                }
            }

            // The whole list goes into the delta, including files re-listed because the root
            // moved.
            delta.setRemovedFiles(removedSourceFiles);

            // Issues are removed before the element itself. The old options have to go, so that
            // createCompilerOptionsForVsModule can find its new options as the only child.
            final ModuleCompilerOptions previousCompilerOptions = moduleSettings.getUniqueChild(ModuleCompilerOptions.class);
            if (previousCompilerOptions != null)
            {
                previousCompilerOptions.removeIssues();
                previousCompilerOptions.remove();
            }

            // The include directories from MSBuild become -I options on the new module options.
            createCompilerOptionsForVsModule(moduleSettings, projectFile, includeDirectories);

            result.setOutcome(delta);

            final ModuleSettingsSignatureWithTimestamp signature = moduleSettings
                    .getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
            // Reached only on the success path. It makes hasProjectFileChanged return false until
            // the file is modified again or the timestamp is reset to -1.
            signature.setTimestamp(projectFile.getFile().lastModified());
        }
        else
        {
            result.addWarning(CppCauses.NO_SOURCE_FILES_FOUND_IN_MODULE, "Module: '" + module.getName() + "'.");
        }

        return result;
    }

    /**
     * Position-based comparison of target ids, so order matters. For example, [A, B] before and
     * [B, A] after count as changed, and a size difference counts as changed immediately.
     */
    private boolean haveDependenciesChanged(List<WorkspaceDependency> previousDependencies, List<WorkspaceDependency> currentDependencies)
    {
        final boolean changed;
        if (previousDependencies.size() != currentDependencies.size())
        {
            changed = true;
        }
        else
        {
            boolean found = true;
            for (int i = 0; i < previousDependencies.size(); i++)
            {
                if (!previousDependencies.get(i).getToId().equals(currentDependencies.get(i).getToId()))
                {
                    found = false;
                    break;
                }
            }
            changed = !found;
        }
        return changed;
    }

    /**
     * For each source file reported by MSBuild, the options are hashed and the file is looked up
     * twice: its signature by the name "path plus hash", and its options by the path alone. A new
     * or changed file gets fresh options and a new signature and is reported as modified. A file
     * with a signature but no options gets options only. An unchanged file is struck from the
     * removal lists. Anything still on the lists at the end is deleted, and files no longer
     * reported go into the delta as removed.
     */
    private void updateSourceFileSettings(VisualStudioProjectFileDelta delta, List<SourceFileBean> sourceFiles,
            List<TFile> removedSourceFiles, ModuleSettings moduleSettings, VisualStudioProjectFile projectFile)
    {
        // Settings from older modules may lack this element, so it is created on demand.
        SourceFileSettings sourceFileSettings = moduleSettings.getUniqueChild(SourceFileSettings.class);
        if (sourceFileSettings == null)
        {
            sourceFileSettings = new SourceFileSettings(moduleSettings);
            moduleSettings.addChild(sourceFileSettings);
        }
        // Copies hold every existing signature and options element as removal candidates. The loop
        // takes out the ones still in use, and iterating the copies leaves the children list
        // itself untouched.
        final List<SourceFileSettingsSignature> signaturesToRemove = new ArrayList<>(
                sourceFileSettings.getChildren(SourceFileSettingsSignature.class));
        final List<SourceFileCompilerOptions> compilerOptionsToRemove = new ArrayList<>(
                sourceFileSettings.getChildren(SourceFileCompilerOptions.class));

        for (SourceFileBean nextSourceFile : sourceFiles)
        {
            TFile sourceFile;
            // A relative name is resolved against the project file's directory and normalized. An
            // absolute name is used as given.
            if (!FileUtility.isAbsolutePath(nextSourceFile.getFileName()))
            {
                sourceFile = new TFile(projectFile.getFile().getParentFile(), nextSourceFile.getFileName()).getNormalizedAbsoluteFile();
            }
            else
            {
                sourceFile = new TFile(nextSourceFile.getFileName());
            }
            // The options are joined with ";" before hashing. For example, options ["/DWIN32",
            // "/O2"] give "/DWIN32;/O2", and the same options in a different order give a
            // different hash.
            final String signatureString = HashSupport.SHA.getHexString(StringUtility.concat(nextSourceFile.getOptions(), ";"));
            final String identifyingPath = FileUtility.getIdentifyingPath(sourceFile);
            // The signature name combines the identifying path with the options hash, so a change
            // of options alone yields a different name and a failed lookup.
            final String sourceIdentifier = SourceFileSettingsSignature.createIdentifier(identifyingPath, signatureString);
            SourceFileSettingsSignature signature = sourceFileSettings.getUniqueChild(new NameFilter(sourceIdentifier),
                    SourceFileSettingsSignature.class);
            SourceFileCompilerOptions sourceFileOptions = sourceFileSettings.getUniqueChild(new NameFilter(identifyingPath),
                    SourceFileCompilerOptions.class);
            // No signature carries this name, so the file is new or its options changed. Options
            // are rebuilt and the file is reported with modified options.
            if (signature == null)
            {
                if (sourceFileOptions != null)
                {
                    // The options of this file changed, so the options stored under its path are replaced
                    compilerOptionsToRemove.remove(sourceFileOptions);
                    sourceFileOptions.remove();
                }
                // The signature added next to the options carries the new hash, so an unchanged
                // next run finds it by name.
                sourceFileOptions = new SourceFileCompilerOptions(sourceFileSettings, sourceFile);
                sourceFileOptions.addOptions(nextSourceFile.getOptions());
                sourceFileSettings.addChild(sourceFileOptions);
                sourceFileSettings.addChild(new SourceFileSettingsSignature(sourceFileSettings, identifyingPath, signatureString));
                // Reported to the caller through the delta, so that only files with new or changed
                // options are marked as modified.
                delta.addFileWithModifiedOptions(sourceFile);
            }
            else if (!sourceIdentifier.equalsIgnoreCase(signature.getName()))
            {
                // A signature found by name whose name still differs from the identifier, even
                // ignoring case, is replaced in the same way as a missing one. The assertion
                // expects options to exist for its path.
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
                // signature exists, but the compiler options are missing
                sourceFileOptions = new SourceFileCompilerOptions(sourceFileSettings, sourceFile);
                // Options are added but the file is not reported as modified, because the
                // signature shows its options are unchanged.
                sourceFileOptions.addOptions(nextSourceFile.getOptions());
                sourceFileSettings.addChild(sourceFileOptions);
            }
            else
            {
                // Found both by name and by path with matching options, so both stay and are taken
                // off the removal lists.
                signaturesToRemove.remove(signature);
                compilerOptionsToRemove.remove(sourceFileOptions);
            }
            // A reported file is never removed, whatever branch it took, and it is put back on the
            // project file's source list.
            removedSourceFiles.remove(sourceFile);
            projectFile.addSourceFile(sourceFile);
        }

        // Signatures left here belong to files that are gone or whose options changed, and are
        // deleted.
        for (SourceFileSettingsSignature signature : signaturesToRemove)
        {
            signature.remove();
        }

        // Options left here were not matched by any reported file and are deleted.
        for (SourceFileCompilerOptions options : compilerOptionsToRemove)
        {
            options.remove();
        }

        // What remains in the list are files that MSBuild no longer reports. The delta receives
        // them as removed.
        for (TFile file : removedSourceFiles)
        {
            delta.addToRemovedFiles(file);
        }
    }

    /**
     * Runs MSBuild for one project configuration and returns its source files and include
     * directories. It needs an active compiler definition and a vcvarsall.bat inside that
     * definition's installation directory, and throws ControllerException when either is missing.
     * The caller turns that exception into an MSBUILD_EXCEPTION error and a settings issue.
     */
    private CPlusPlusVsImportModuleDto getSourceFilesViaMSBuild(SolutionFileInfo.ConfigurationAndPlatform configuration,
            TFile projectFile, String toolsVersion, TFile solutionDir) throws ControllerException
    {
        assert configuration != null : "Parameter 'configuration' of method 'getSourceFilesViaMSBuild' must not be null";
        assert projectFile != null : "Parameter 'projectFile' of method 'getSourceFilesViaMSBuild' must not be null";
        assert toolsVersion != null && toolsVersion.length() > 0 : "Parameter 'toolsVersion' of method 'getSourceFilesViaMSBuild' must not be empty";

        final CppInstallationSettings instProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation()
                .getExtension(CppInstallationSettings.class);
        final InstCompilerDefinition activeDefinition = instProvider.getActiveCompilerDefinition();
        if (activeDefinition == null)
        {
            throw new ControllerException("No active compiler definition available to process Visual Studio project file '"
                    + projectFile.getNormalizedAbsolutePath() + "'");
        }
        // Both values are read straight from the definition's fixed properties.
        // validateModulesConfiguration checks these same two properties and raises a system issue
        // when they are unusable.
        final TFile instDir = new TFile(activeDefinition.getFixedConfigProperties().get("instDir"));
        final String architecture = activeDefinition.getFixedConfigProperties().get("arch");

        // A null return means the shell script could not be located under instDir, and this method
        // then throws.
        final TFile vcvarsallBat = VisualStudioCompilerDefinitionGenerator.getShellPath(instDir);
        if (vcvarsallBat == null)
        {
            throw new ControllerException("Failed to locate file 'vcvarsall.bat' in Visual Studio installation directory '"
                    + instDir.getNormalizedAbsolutePath() + "'");
        }

        final VisualStudioModuleImporter msbuildExecutor = new VisualStudioModuleImporter(vcvarsallBat, architecture, projectFile,
                toolsVersion, solutionDir);
        // The configuration and platform are passed to MSBuild separately.
        final CPlusPlusVsImportModuleDto importModuleDto = msbuildExecutor.importModule(configuration.getConfiguration(),
                configuration.getPlatform());
        return importModuleDto;
    }

    /**
     * Adds fresh module compiler options named after the active definition, or "Default module
     * compiler options" when none is active. It then rebuilds both source file extension elements
     * from the project file and adds one -I option per include directory. Any earlier options must
     * already be removed, because getUniqueExistingChild below has to find exactly the new
     * element.
     */
    private ModuleCompilerOptions createCompilerOptionsForVsModule(ModuleSettings moduleSettings,
            VisualStudioProjectFile projectFile, List<TFile> includeDirectories)
    {
        assert moduleSettings != null : "Parameter 'moduleSettings' of method 'createCompilerOptionsForVsModule' must not be null";
        assert projectFile != null : "Parameter 'projectFile' of method 'createCompilerOptionsForVsModule' must not be null";
        assert includeDirectories != null : "Parameter 'includeDirectories' of method 'createCompilerOptionsForVsModule' must not be null";

        final InstCompilerDefinition activeDefinition = getActiveCompilerDefinition();
        ModuleCompilerOptions compilerOptions = null;
        if (activeDefinition != null)
        {
            // The same naming rule as in populateModuleSettings, so a refreshed module ends up
            // with options of the same name as a newly created one.
            compilerOptions = new VisualStudioModuleCompilerOptions(moduleSettings, activeDefinition.getName());
        }
        else
        {
            compilerOptions = new VisualStudioModuleCompilerOptions(moduleSettings, "Default module compiler options");
        }
        moduleSettings.addChild(compilerOptions);

        // Recreate the source file extensions from the project file
        moduleSettings.removeChildren(CppSourceFileExtensions.class, CSourceFileExtensions.class);
        final CppSourceFileExtensions cppSourceFileExtensions = new CppSourceFileExtensions(moduleSettings,
                projectFile.getCppSourceFileExtensions());
        moduleSettings.addChild(cppSourceFileExtensions);
        moduleSettings.addChild(new CSourceFileExtensions(moduleSettings));

        // Looked up again after the add. This works only because the caller removed the previous
        // options first.
        final VisualStudioModuleCompilerOptions options = moduleSettings
                .getUniqueExistingChild(VisualStudioModuleCompilerOptions.class);
        for (TFile nextInclude : includeDirectories)
        {
            // Each include directory is written as its canonical path. For example, an include
            // directory "inc" beneath a project directory P becomes "-I" followed by the canonical
            // form of P/inc.
            options.addOption("-I" + FileUtility.getCanonicalFilePath(nextInclude));
        }
        return compilerOptions;
    }

    /**
     * Moves the Visual Studio settings of sourceModule onto targetModule. If the source settings
     * have no compiler options, the whole settings element replaces the target's. Otherwise the
     * project file, signature, compiler options and base path are moved one by one, each replacing
     * the target's element of the same kind, while the target keeps its other settings children.
     * Both modules must hold a ModuleSettings child.
     */
    public static void moveElements(CPlusPlusVsProjectFileBasedModule sourceModule, CPlusPlusVsProjectFileBasedModule targetModule)
    {
        assert sourceModule != null : "Parameter 'sourceModule' of method 'moveElements' must not be null";
        assert targetModule != null : "Parameter 'targetModule' of method 'moveElements' must not be null";

        final ModuleSettings sourceSettings = sourceModule.getUniqueChild(ModuleSettings.class);
        final ModuleSettings targetSettings = targetModule.getUniqueChild(ModuleSettings.class);

        // Without compiler options the source settings replace the target settings completely
        final ModuleCompilerOptions sourceModuleOptions = sourceSettings.getUniqueChild(ModuleCompilerOptions.class);
        // Without compiler options there is nothing to merge, so the target settings are dropped
        // and the source settings are reparented as a whole.
        if (sourceModuleOptions == null)
        {
            targetSettings.remove();
            sourceSettings.changeParent(targetModule, true);
            return;
        }

        VisualStudioProjectFile targetProjectFile = targetSettings.getUniqueChild(VisualStudioProjectFile.class);
        if (targetProjectFile != null)
        {
            targetProjectFile.remove();
        }
        final VisualStudioProjectFile projectFile = sourceSettings.getUniqueChild(VisualStudioProjectFile.class);
        // The source project file replaces the target's, so the target now follows the source's
        // project and configuration.
        projectFile.changeParent(targetSettings, true);

        ModuleSettingsSignatureWithTimestamp sourceSignature = sourceSettings
                .getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
        // Only a signature the source actually has is moved. Otherwise the target keeps its own.
        if (sourceSignature != null)
        {
            ModuleSettingsSignatureWithTimestamp targetSignature = targetSettings
                    .getUniqueChild(ModuleSettingsSignatureWithTimestamp.class);
            if (targetSignature != null)
            {
                targetSignature.remove();
            }
            // -1 makes the next refresh of the target re-read the project file, whatever timestamp
            // the source had.
            sourceSignature.setTimestamp(-1L);
            sourceSignature.changeParent(targetSettings, true);
        }

        ModuleCompilerOptions targetModuleOptions = targetSettings.getUniqueChild(ModuleCompilerOptions.class);
        if (targetModuleOptions != null)
        {
            targetModuleOptions.remove();
        }
        // The source options are reparented after the target's options are removed, so the target
        // holds a single options element.
        sourceModuleOptions.changeParent(targetSettings, true);

        final BasePathForIncludes basePath = sourceSettings.getUniqueChild(BasePathForIncludes.class);
        // The target's base path is removed even when the source has none, which leaves the target
        // without a base path in that case.
        BasePathForIncludes targetBasePath = targetSettings.getUniqueChild(BasePathForIncludes.class);
        if (targetBasePath != null)
        {
            targetBasePath.remove();
        }
        // Moved only when present on the source.
        if (basePath != null)
        {
            basePath.changeParent(targetSettings, true);
        }
    }
}
