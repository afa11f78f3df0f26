/*
 * Applies user edits to a software system's workspace setup, building on WorkspaceProvider:
 * modules, root directory paths, filter patterns, manual workspace dependencies and the issue
 * filter kind. Many operations follow one sequence: cancel and reset analyzers and cancel snapshot
 * saving, change the model, mark the system as needing a save and perhaps a reparse, hand the
 * collected Modification set and the result to the finish-model processor, then save the snapshot
 * and rerun automated analyzers. Language-specific work, including whether a given kind of change
 * forces a reparse, is delegated to the LanguageProvider looked up for the affected language. The
 * instance registers itself as a lifecycle listener with the finish-model processor, so clearing
 * the system refreshes workspace dependencies. Static helpers create modules and dependencies from
 * plain string identifiers and report failures as errors in the returned result.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.analysis.cycles.WorkspaceCycleAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ISnapshotController;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.FullyQualifiedNameFilter;
import com.landavex.sonargraph.core.model.element.IImportedModule;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.event.SoftwareSystemMessageCause;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.IssueFilter;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.filter.PatternType;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.filter.WildcardPatternExclude;
import com.landavex.sonargraph.core.model.filter.WildcardPatternInclude;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IManualWorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.UnresolvedWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency.AdditionalDependencyData;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyElementIdFilter;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyNotDefined;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyNotImplemented;
import com.landavex.sonargraph.core.model.system.AssignmentInfo;
import com.landavex.sonargraph.core.model.system.AssignmentInfoComparator;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult.IMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WorkspaceExtension extends WorkspaceProvider implements IWorkspaceExtension, ISoftwareSystemLifecycleListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkspaceExtension.class);
    /**
     * Shared end point of the public edit operations: each one passes its Modification set and
     * OperationResult here through finishModification. The constructor also registers this
     * instance with it as a listener.
     */
    private final IFinishModelProcessor m_finishModelProcessor;

    public WorkspaceExtension(LanguageProviderAccessor accessor, Installation installation, SoftwareSystem softwareSystem,
            IFinishModelProcessor finishModelProcessor)
    {
        super(accessor, installation, softwareSystem);
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'WorkspaceExtension' must not be null";
        m_finishModelProcessor = finishModelProcessor;
        // Registration is what routes the cleared callback below to this extension.
        m_finishModelProcessor.addListener(this);
    }

    /**
     * Creates a module without finishing the modification: it adds WORKSPACE_SETUP_MODIFIED to the
     * caller's set, and the caller must pass that set on to finishModification. When the workspace
     * holds no module of the language's module class yet, the provider's first-module hook runs
     * before creation and automated analyzers run afterwards. Otherwise no analyzers are started
     * here.
     */
    public Module createModule(IModuleType moduleType, String moduleName, String description, EnumSet<Modification> modification)
    {
        assert moduleType != null : "Parameter 'moduleType' of method 'createModule' must not be null";
        // The validator gets null as the current name because the module does not exist yet, so
        // any name already in use is checked as a new one.
        assert getModuleNameValidator().isValid(null, moduleName).isSuccess() : "Module name not valid: " + moduleName;
        assert modification != null : "Parameter 'modification' of method 'createModuleInternal' must not be null";

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        final LanguageProvider languageProvider = getAccessor().getLanguageProvider(softwareSystem.getLanguage());
        assert languageProvider != null : "'languageProvider' of method 'createModule' must not be null";
        // Mutates the caller's set, which is how the public overload learns what to report.
        modification.add(Modification.WORKSPACE_SETUP_MODIFIED);

        final AnalyzerExtension analyzerExtension;
        // Only modules of this language's module class are counted, so a system whose modules all
        // belong to another language still takes the first-module branch.
        final boolean hasModules = softwareSystem.getUniqueExistingChild(Workspace.class).hasChildren(false,
                new Class<?>[] { languageProvider.getModuleClass() });

        if (!hasModules)
        {
            // The hook must run before languageProvider.createModule, because it prepares the
            // system for the first module of this language.
            languageProvider.aboutToCreateFirstModule(getSoftwareSystem());
            // The extension is fetched only in the first-module case; a non-null value then
            // doubles as the flag that makes the analyzers run once the module exists.
            analyzerExtension = softwareSystem.getExtension(AnalyzerExtension.class);
        }
        else
        {
            analyzerExtension = null;
        }

        // The id is not the name itself but a time-based id built from it by StringUtility; the
        // static overload below takes an explicit id instead.
        final Module module = languageProvider.createModule(softwareSystem, moduleType, StringUtility.createTimebasedId(moduleName), moduleName,
                description);

        assert module != null : "'module' of method 'createModule' must not be null";

        if (analyzerExtension != null)
        {
            // Runs without a worker context, as null is passed.
            analyzerExtension.runAutomatedAnalyzers(null);
        }

        return module;
    }

    /**
     * Public entry point: delegates creation, stores the module as outcome, marks the system as
     * needing a save and finishes the modification with the set filled by the inner call.
     */
    @Override
    public OperationResultWithOutcome<Module> createModule(IWorkerContext workerContext, IModuleType moduleType, String moduleName,
            String description)
    {
        assert moduleType != null : "Parameter 'moduleType' of method 'createModule' must not be null";
        assert getModuleNameValidator().isValid(null, moduleName).isSuccess() : "Module name not valid: " + moduleName;

        final OperationResultWithOutcome<Module> result = new OperationResultWithOutcome<>("Create Module: " + moduleType.getPresentationName());
        // Starts empty; the inner createModule adds WORKSPACE_SETUP_MODIFIED, so the set handed to
        // finishModification is never empty.
        final EnumSet<Modification> modification = EnumSet.noneOf(Modification.class);
        final Module module = createModule(moduleType, moduleName, description, modification);

        result.setOutcome(module);
        getSoftwareSystem().setNeedsSave(true);
        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), modification, result);

        return result;
    }

    /**
     * Creates a module from string identifiers. Checks run in order: language, module id, module
     * name, module type. The first failure adds an error and returns with no outcome. On success
     * the outcome is set, but nothing here marks the system for save, runs analyzers or calls
     * finishModification.
     */
    static OperationResultWithOutcome<Module> createModule(LanguageProviderAccessor languageProviderAccessor, SoftwareSystem softwareSystem,
            String languageStandardName, String moduleTypeStandardName, String id, String moduleName, String description)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'createModule' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createModule' must not be null";
        assert languageStandardName != null && languageStandardName.length() > 0 : "Parameter 'languageStandardName' of method 'createModule' must not be empty";
        assert moduleTypeStandardName != null && moduleTypeStandardName.length() > 0 : "Parameter 'moduleTypeStandardName' of method 'createModule' must not be empty";

        final OperationResultWithOutcome<Module> result = new OperationResultWithOutcome<>("Create module for language '" + languageStandardName
                + "'");

        final Language language = languageProviderAccessor.getLanguage(languageStandardName);
        if (language == null)
        {
            // A language the accessor does not know is a reported error, not an assertion, since
            // the name comes in as a plain string.
            result.addError(SoftwareSystemMessageCause.LANGUAGE_NOT_AVAILABLE, "Language '" + languageStandardName + "' not available.");
            return result;
        }

        // The id is validated as a new one (null current value) against ids already in the system.
        if (!(new WorkspaceDependencyElementIdValidator(softwareSystem)).isValid(null, id).isSuccess())
        {
            result.addError(SoftwareSystemMessageCause.FAILED_TO_CREATE_MODULE, "Not a valid module id '" + id + "' ");
            return result;
        }

        if (!(new ModuleNameValidator(softwareSystem)).isValid(null, moduleName).isSuccess())
        {
            result.addError(SoftwareSystemMessageCause.FAILED_TO_CREATE_MODULE, "Not a valid module name '" + moduleName + "' ");
            return result;
        }

        final LanguageProvider languageProvider = languageProviderAccessor.getLanguageProvider(language);
        assert languageProvider != null : "'languageProvider' of method 'createModule' must not be null";

        final IModuleType moduleType = languageProvider.getModuleType(moduleTypeStandardName);
        // An unknown type string is both added to the result and logged as an error.
        if (moduleType == null)
        {
            result.addError(SoftwareSystemMessageCause.FAILED_TO_CREATE_MODULE, "Unknown module type: " + moduleTypeStandardName);
            final String msg = "Module type '" + moduleTypeStandardName + "' is not supported.";
            LOGGER.error(msg);
            return result;
        }

        final boolean hasModules = softwareSystem.getUniqueExistingChild(Workspace.class).hasChildren(false,
                new Class<?>[] { languageProvider.getModuleClass() });

        // Same first-module hook as the instance overload, but analyzers are not started here.
        if (!hasModules)
        {
            languageProvider.aboutToCreateFirstModule(softwareSystem);
        }

        result.setOutcome(languageProvider.createModule(softwareSystem, moduleType, id, moduleName, description));
        final Module module = result.getOutcome();

        assert module != null : "'module' of method 'createModule' must not be null";

        return result;
    }

    /**
     * Creates a workspace dependency from string identifiers. Only the origin module is looked up
     * here; toId, toName, type and the additional data go straight to the language provider. A
     * missing language or origin module adds an error and returns without an outcome.
     */
    static OperationResultWithOutcome<WorkspaceDependency> createWorkspaceDependency(LanguageProviderAccessor languageProviderAccessor,
            SoftwareSystem softwareSystem, String languageStandardName, String fromId, String toId, String toName, String type,
            AdditionalDependencyData dependencyData)
    {
        assert languageProviderAccessor != null : "Parameter 'languageProviderAccessor' of method 'createWorkspaceDependency' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createWorkspaceDependency' must not be null";
        assert languageStandardName != null && languageStandardName.length() > 0 : "Parameter 'languageStandardName' of method 'createWorkspaceDependency' must not be empty";
        assert fromId != null && fromId.length() > 0 : "Parameter 'fromId' of method 'createWorkspaceDependency' must not be empty";
        assert toId != null && toId.length() > 0 : "Parameter 'toId' of method 'createWorkspaceDependency' must not be empty";
        assert toName != null : "Parameter 'toName' of method 'createWorkspaceDependency' must not be null";
        assert type != null && type.length() > 0 : "Parameter 'type' of method 'createWorkspaceDependency' must not be empty";
        assert dependencyData != null : "Parameter 'dependencyData' of method 'createWorkspaceDependency' must not be null";

        final OperationResultWithOutcome<WorkspaceDependency> result = new OperationResultWithOutcome<>(String.format(
                "Create workspace dependency from '%s' to '%s'", fromId, toId));

        final Language language = languageProviderAccessor.getLanguage(languageStandardName);
        if (language == null)
        {
            result.addError(SoftwareSystemMessageCause.LANGUAGE_NOT_AVAILABLE, "Language '" + languageStandardName + "' not available.");
            return result;
        }

        // The origin is found by its workspace dependency element id, not by name, among the
        // workspace's Module children.
        final Module module = softwareSystem.getUniqueExistingChild(Workspace.class).getUniqueChild(
                new WorkspaceDependencyElementIdFilter(fromId), Module.class);
        if (module == null)
        {
            result.addError(SoftwareSystemMessageCause.MODULE_NOT_FOUND, "Module '" + fromId + "' not available as origin of dependency.");
            return result;
        }

        final LanguageProvider languageProvider = languageProviderAccessor.getLanguageProvider(language);
        assert languageProvider != null : "'languageProvider' of method 'createWorkspaceDependency' must not be null";

        final WorkspaceDependency dependency = languageProvider.createWorkspaceDependency(softwareSystem, module, toId, toName, type,
                dependencyData);

        // A null dependency from the provider is reported as an unknown type, so the provider
        // signals an unsupported type string by returning null.
        if (dependency != null)
        {
            result.setOutcome(dependency);
        }
        else
        {
            result.addError(SoftwareSystemMessageCause.UNABLE_TO_CREATE_WORKSPACE_DEPENDENCY, "Type '" + type + "' unknown.");
        }

        return result;
    }

    /**
     * Raises the reparse flag at most once. Nothing happens if the flag is already set, if the
     * system has no WorkspaceExtension, or if isRefreshPossible() is false. The info message is
     * added only when the system is clearable. Example: two calls in a row add at most one
     * SYSTEM_NEEDS_REPARSE message, since the second call sees needsReparse() already true.
     */
    public static void setNeedsReparse(SoftwareSystem softwareSystem, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'setNeedsReparse' must not be null";
        assert result != null : "Parameter 'result' of method 'setNeedsReparse' must not be null";

        if (!softwareSystem.needsReparse())
        {
            final WorkspaceExtension workspaceExtension = softwareSystem.getExtension(WorkspaceExtension.class);

            if (workspaceExtension != null)
            {
                // When a refresh is not possible the flag stays as it is and no message is added.
                if (workspaceExtension.isRefreshPossible())
                {
                    softwareSystem.setNeedsReparse(true);

                    if (softwareSystem.isClearable())
                    {
                        result.addInfo(WorkspaceExtensionMessageCause.SYSTEM_NEEDS_REPARSE, "Workspace setup has changed.");
                    }
                }
            }
        }
    }

    /**
     * Edits name and description. The asserts require a valid name and a change to at least one of
     * the two values. Only a rename stops analyzers and snapshot saving beforehand and, after
     * finishModification, saves the snapshot and reruns automated analyzers; a description-only
     * change skips both steps.
     */
    @Override
    public OperationResult editModule(IWorkerContext workerContext, Module module, String name, String description)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editModule' must not be null";
        assert module != null : "Parameter 'module' of method 'editModule' must not be null";
        final String currentModuleName = module.getName();
        assert getModuleNameValidator().isValid(currentModuleName, name).isSuccess() : "Module editing not possible: " + name;
        assert !(module.getName().equals(name) && module.getDescription().equals(description)) : "Neither name nor decription changed for: "
                + module;

        final boolean moduleNameChanged = !currentModuleName.equals(name);

        if (moduleNameChanged)
        {
            // Analyzers are reset and snapshot saving stopped before the rename is applied, and
            // they are only restarted after finishModification has run.
            getSoftwareSystem().getExtension(IAnalyzerController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
            getSoftwareSystem().getExtension(ISnapshotController.class).cancelSaveSnapshot();
        }

        // The actual change, including resolution-pattern mapping and dependency refresh on
        // rename, happens in the method below; this method adds only the analyzer and snapshot
        // handling around it.
        final OperationResult result = editModuleWithoutNotifications(workerContext, module, name, description);
        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED), result);

        if (moduleNameChanged)
        {
            getSoftwareSystem().getExtension(ISnapshotController.class).saveSnapshot();
            getSoftwareSystem().getExtension(IAnalyzerController.class).runAutomatedAnalyzers(workerContext);
        }

        return result;
    }

    /**
     * Performs the edit without analyzer, snapshot or finishModification handling, so callers must
     * do that themselves. The description is always set; the rename path also maps resolution
     * patterns and refreshes workspace dependencies. The returned result holds no messages from
     * this method itself.
     */
    @SuppressWarnings("boxing")
    public OperationResult editModuleWithoutNotifications(IWorkerContext workerContext, Module module, String name, String description)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editModuleWithoutNotifications' must not be null";
        assert module != null : "Parameter 'module' of method 'editModuleWithoutNotifications' must not be null";
        final String currentModuleName = module.getName();
        assert getModuleNameValidator().isValid(currentModuleName, name).isSuccess() : "Module editing not possible: " + name;
        assert !(module.getName().equals(name) && module.getDescription().equals(description)) : "Neither name nor decription changed for: "
                + module;

        final boolean moduleNameChanged = !currentModuleName.equals(name);

        final OperationResult result = new OperationResult("Edit module");

        final EnumSet<Modification> modifications = EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED);

        module.setDescription(description);

        if (moduleNameChanged)
        {
            // The old fully qualified name must be read before setName, since afterwards
            // getFullyQualifiedName reflects the new name. The two values form a one-entry map
            // from old to new that mapResolutionPatterns applies.
            final String oldFqName = module.getFullyQualifiedName();
            module.setName(name);
            final String newFqName = module.getFullyQualifiedName();

            getSoftwareSystem().getExtension(VirtualModelExtension.class).mapResolutionPatterns(
                    Collections.singletonMap(oldFqName, newFqName), modifications, true, true, null);
            // Workspace dependencies are refreshed after the rename so they are rebuilt with the
            // module's new name.
            refreshWorkspaceDependencies(modifications);
        }

        getSoftwareSystem().setNeedsSave(true);

        return result;
    }

    /**
     * Adds a root directory to a non-imported module. The provider decides whether creating a root
     * directory needs a reparse; if so the static helper sets the flag and may add its info
     * message. Unlike the edit operations, analyzers and snapshot saving are not cancelled here.
     */
    @Override
    public OperationResult createRootDirectoryPath(IWorkerContext workerContext, Module module, TFile file)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createRootDirectoryPath' must not be null";
        assert module != null : "Parameter 'module' of method 'createRootDirectoryPath' must not be null";
        assert !(module instanceof IImportedModule) : "Creation of rootDirectoryPath is not possible for imported modules";
        assert file != null : "Parameter 'file' of method 'createRootDirectoryPath' must not be null";

        final OperationResult result = new OperationResult("Create Root Directory Path");

        final LanguageProvider languageProvider = getAccessor().getLanguageProvider(module.getLanguage());
        assert languageProvider != null : "'languageProvider' of method 'createRootDirectoryPath' must not be null";

        if (languageProvider.setNeedsReparseOnWorkspaceModification(WorkspaceModification.ROOT_DIRECTORY_CREATED))
        {
            setNeedsReparse(getSoftwareSystem(), result);
        }

        // false is passed because the reparse decision was already made above through the helper,
        // which also adds the message.
        createRootDirectoryPathInternal(module, file, false);

        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED), result);
        return result;
    }

    /**
     * Changes the file of an existing root directory path. A reparse is requested unconditionally,
     * still subject to the helper's checks, and analyzers and snapshot saving are stopped before
     * the change and restarted after finishModification.
     */
    @Override
    public OperationResult editRootDirectoryPath(IWorkerContext workerContext, RootDirectoryPath rootDirectoryPath, TFile newPath)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'editRootDirectoryPath' must not be null";
        assert rootDirectoryPath.isValid() : "Not valid: " + rootDirectoryPath;
        final Module module = rootDirectoryPath.getParent(Module.class);
        assert module != null : "'module' of method 'editRootDirectoryPath' must not be null";
        assert module.getChildren().contains(rootDirectoryPath) : "Not found in module: " + rootDirectoryPath;
        assert rootDirectoryPath.getParent(SoftwareSystem.class) == getSoftwareSystem() : "Not found in system: " + rootDirectoryPath;
        assert getRootDirectoryPathValidator(rootDirectoryPath).isValid(rootDirectoryPath.getFile(), newPath).isSuccess() : "Not a valid root: "
                + newPath;

        getSoftwareSystem().getExtension(IAnalyzerController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
        getSoftwareSystem().getExtension(ISnapshotController.class).cancelSaveSnapshot();

        final OperationResult result = new OperationResult("Edit Root Directory Path");

        rootDirectoryPath.setPath(newPath);
        // getOriginal returns the same instance for a path that is not a copy, which the
        // comparison below relies on.
        final RootDirectoryPath originalRootDirectoryPath = rootDirectoryPath.getOriginal();

        if (originalRootDirectoryPath != rootDirectoryPath)
        {
            // the edited path is a copy: keep its original in sync
            originalRootDirectoryPath.setPath(newPath);
        }

        // Validation runs after both the path and, if distinct, its original have the new file.
        RootDirectoryPathValidator.validate(rootDirectoryPath);
        getSoftwareSystem().setNeedsSave(true);
        setNeedsReparse(getSoftwareSystem(), result);

        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED), result);

        getSoftwareSystem().getExtension(ISnapshotController.class).saveSnapshot();
        getSoftwareSystem().getExtension(IAnalyzerController.class).runAutomatedAnalyzers(workerContext);
        return result;

    }

    /**
     * Creates the path object through the module, adds it as the module's child and marks the
     * system for save. The file is checked against the root directory validator only in an assert.
     * With setNeedsReparse true the flag is set directly, bypassing the static helper's checks and
     * its info message.
     */
    public RootDirectoryPath createRootDirectoryPathInternal(Module module, TFile file, boolean setNeedsReparse)
    {
        assert module != null : "Parameter 'module' of method 'createRootDirectoryPath' must not be null";

        final ValidationResult result = getRootDirectoryPathValidator(module).isValid(null, file);
        assert result.isSuccess() : "Not a valid root: " + file + ", result: " + result;

        final RootDirectoryPath rootDirectoryPath = module.createRootDirectoryPath(getSoftwareSystem(), module, file);
        module.addChild(rootDirectoryPath);

        // The system is taken from the module's ancestors rather than from getSoftwareSystem().
        final SoftwareSystem softwareSystem = module.getParent(SoftwareSystem.class);
        assert softwareSystem != null : "'softwareSystem' of method 'createRootDirectoryPathInternal' must not be null";

        softwareSystem.setNeedsSave(true);

        if (setNeedsReparse)
        {
            softwareSystem.setNeedsReparse(true);
        }
        return rootDirectoryPath;
    }

    /**
     * Adds an include or exclude wildcard pattern to a filter, keeping all includes ahead of all
     * excludes. Analyzers and snapshot saving are stopped first and restarted after
     * finishModification; a reparse is requested only when the filter invalidates the parser
     * model.
     */
    @Override
    public OperationResult createPattern(IWorkerContext workerContext, PatternType type, String pattern, Filter filter)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createPattern' must not be null";
        assert type != null : "Parameter 'type' of method 'createPattern' must not be null";
        assert pattern != null : "Parameter 'pattern' of method 'createPattern' must not be null";
        assert getPatternValidator(filter).isValid(null, pattern).isSuccess() : "Not valid: " + pattern;
        assert filter != null : "Parameter 'filter' of method 'createPattern' must not be null";

        final OperationResult result = new OperationResult("Create " + type.getPresentationName() + " pattern");

        getSoftwareSystem().getExtension(IAnalyzerController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
        getSoftwareSystem().getExtension(ISnapshotController.class).cancelSaveSnapshot();

        switch (type)
        {
            case INCLUDE:
                final WildcardPatternInclude wildcardPatternInclude = new WildcardPatternInclude(filter, pattern);
                // addChild appends, so the new include may end up after existing excludes; the
                // block below moves it back.
                filter.addChild(wildcardPatternInclude);

                // keep include patterns in front of the first exclude pattern

                final List<WildcardPattern> patterns = filter.getChildren(WildcardPattern.class);
                // Example: patterns [I1, E1, E2] plus new I2 become [I1, E1, E2, I2] after
                // addChild; the scan finds E1 at 0-based 1, and moveChild puts I2 there, giving
                // [I1, I2, E1, E2].
                int posOfFirstExcludePattern = -1;

                for (int i = 0; i < patterns.size(); i++)
                {
                    final WildcardPattern wildcardPattern = patterns.get(i);
                    if (wildcardPattern instanceof WildcardPatternExclude)
                    {
                        posOfFirstExcludePattern = i;
                        break;
                    }
                }

                // -1 means the filter has no exclude pattern, so the appended include already sits
                // at the end of the include block and stays.
                if (posOfFirstExcludePattern != -1)
                {
                    filter.moveChild(WildcardPattern.class, wildcardPatternInclude, posOfFirstExcludePattern);
                }
                break;

            case EXCLUDE:
                final WildcardPatternExclude wildcardPatternExclude = new WildcardPatternExclude(filter, pattern);
                // Appending an exclude keeps the order rule, since the end of the list is after
                // every include.
                filter.addChild(wildcardPatternExclude);
                break;

            default:
                assert false : "Unhandled type: " + type;
                break;
        }

        getSoftwareSystem().setNeedsSave(true);
        // Filters that do not invalidate the parser model change only the analysis, which the
        // analyzer rerun below covers, so no reparse is requested for them.
        if (filter.invalidatesParserModel())
        {
            setNeedsReparse(getSoftwareSystem(), result);
        }

        // Pattern changes report WORKSPACE_MODIFIED and WORKSPACE_FILTER_MODIFIED rather than
        // WORKSPACE_SETUP_MODIFIED.
        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.WORKSPACE_MODIFIED,
                Modification.WORKSPACE_FILTER_MODIFIED), result);

        getSoftwareSystem().getExtension(ISnapshotController.class).saveSnapshot();
        getSoftwareSystem().getExtension(IAnalyzerController.class).runAutomatedAnalyzers(workerContext);
        return result;
    }

    /**
     * Renames a pattern in place. The validator gets the current pattern text as the old value.
     * Snapshot saving and analyzers are stopped first, the reparse decision follows the parent
     * filter as in createPattern, and saving and analyzers resume after finishModification.
     */
    @Override
    public OperationResult editPattern(IWorkerContext workerContext, Pattern pattern, String newPattern)
    {
        assert pattern != null : "Parameter 'pattern' of method 'editPattern' must not be null";
        assert getPatternValidator(pattern.getParent(Filter.class)).isValid(pattern.getName(), newPattern).isSuccess() : "Not valid: "
                + newPattern;

        final OperationResult result = new OperationResult("Edit pattern");

        getSoftwareSystem().getExtension(ISnapshotController.class).cancelSaveSnapshot();
        getSoftwareSystem().getExtension(IAnalyzerController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);

        pattern.setName(newPattern);
        getSoftwareSystem().setNeedsSave(true);
        final Filter parentFilter = pattern.getParent(Filter.class);
        assert parentFilter != null : "Parameter 'parentFilter' of method 'editPattern' must not be null";
        if (parentFilter.invalidatesParserModel())
        {
            setNeedsReparse(getSoftwareSystem(), result);
        }

        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.WORKSPACE_MODIFIED,
                Modification.WORKSPACE_FILTER_MODIFIED), result);

        getSoftwareSystem().getExtension(ISnapshotController.class).saveSnapshot();
        getSoftwareSystem().getExtension(IAnalyzerController.class).runAutomatedAnalyzers(workerContext);

        return result;
    }

    /**
     * Moves modules inside their workspace to consecutive positions starting at pos. Every module
     * must be a direct child of the first module's workspace. A reparse is requested if any
     * module's language provider asks for one on MODULE_ORDER_MODIFIED. Analyzers are not
     * cancelled or rerun here.
     */
    @Override
    public OperationResult moveModulesTo(IWorkerContext workerContext, List<Module> modules, int pos)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'moveModulesTo' must not be null";
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'moveModulesTo' must not be empty";
        final OperationResult result = new OperationResult("Mode Modules To");
        final Workspace workspace = modules.get(0).getParent(Workspace.class);
        assert workspace != null : "'workspace' of method 'moveModulesTo' must not be null";
        assert workspace == modules.get(0).getParent() : "Structure changed";

        // A TreeMap with AssignmentInfoComparator decides the order in which moves are applied,
        // independent of the order of the input list.
        final Map<AssignmentInfo<Workspace>, Module> assignmentInfoToMovedModules = new TreeMap<>(new AssignmentInfoComparator(Module.class));
        boolean setNeedsReparse = false;
        int numberOfMoved = 0;

        for (Module next : modules)
        {
            assert next.getParent() == workspace : "Workspace does not match: " + next;

            // Example: modules [A, B] with pos 2 get keys (workspace, 2) and (workspace, 3); the
            // positions differ, so put never replaces an entry, as the assert checks.
            final Module previous = assignmentInfoToMovedModules.put(new AssignmentInfo<Workspace>(workspace, pos + numberOfMoved), next);
            assert previous == null : "'previous' of method 'moveModulesTo' must be null";
            ++numberOfMoved;

            final LanguageProvider languageProvider = getAccessor().getLanguageProvider(next.getLanguage());
            assert languageProvider != null : "'languageProvider' of method 'createRootDirectoryPath' must not be null";

            // A single module whose provider asks for a reparse is enough; the flag is only
            // raised, never cleared, in this loop.
            if (languageProvider.setNeedsReparseOnWorkspaceModification(WorkspaceModification.MODULE_ORDER_MODIFIED))
            {
                setNeedsReparse = true;
            }
        }

        for (Map.Entry<AssignmentInfo<Workspace>, Module> next : assignmentInfoToMovedModules.entrySet())
        {
            final Module nextModule = next.getValue();
            // Each move is applied in comparator order to the position stored in its key.
            workspace.moveChild(Module.class, nextModule, next.getKey().getPos());
        }

        final SoftwareSystem softwareSystem = workspace.getParent(SoftwareSystem.class);
        assert softwareSystem != null : "'softwareSystem' of method 'moveModulesTo' must not be null";
        softwareSystem.setNeedsSave(true);

        if (setNeedsReparse)
        {
            setNeedsReparse(getSoftwareSystem(), result);
        }

        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED), result);

        return result;
    }

    /**
     * Moves root directory paths into the given module at consecutive positions starting at pos.
     * The reparse decision uses the target module's language provider only.
     */
    @Override
    public OperationResult moveRootDirectoryPathsTo(IWorkerContext workerContext, List<RootDirectoryPath> rootDirectoryPaths, Module module, int pos)
    {
        assert rootDirectoryPaths != null && !rootDirectoryPaths.isEmpty() : "Parameter 'rootDirectoryPaths' of method 'moveTo' must not be empty";
        assert module != null : "Parameter 'module' of method 'moveRootDirectoryPathsTo' must not be null";

        final OperationResult result = new OperationResult("Move Root Directory Paths To");

        final Map<AssignmentInfo<Module>, RootDirectoryPath> assignmentInfoToRootDirectoryPath = new TreeMap<>(new AssignmentInfoComparator(
                RootDirectoryPath.class));
        int numberOfMoved = 0;

        for (RootDirectoryPath next : rootDirectoryPaths)
        {
            // Keys pair the target module with pos plus a running count, so paths [R1, R2] at pos
            // 0 get positions 0 and 1.
            final RootDirectoryPath previous = assignmentInfoToRootDirectoryPath.put(new AssignmentInfo<Module>(module, pos + numberOfMoved), next);
            assert previous == null : "'previous' of method 'moveRootDirectoryPathsTo' must be null";
            ++numberOfMoved;
        }

        if (!assignmentInfoToRootDirectoryPath.isEmpty())
        {

            for (Map.Entry<AssignmentInfo<Module>, RootDirectoryPath> next : assignmentInfoToRootDirectoryPath.entrySet())
            {
                // The key's named element is the target module passed in, so every path is moved
                // into that module.
                final Module nextModule = next.getKey().getNamedElement();
                nextModule.moveChild(RootDirectoryPath.class, next.getValue(), next.getKey().getPos());
            }

            getSoftwareSystem().setNeedsSave(true);

            final LanguageProvider languageProvider = getAccessor().getLanguageProvider(module.getLanguage());
            assert languageProvider != null : "'languageProvider' of method 'createRootDirectoryPath' must not be null";

            if (languageProvider.setNeedsReparseOnWorkspaceModification(WorkspaceModification.ROOT_DIRECTORY_ORDER_MODIFIED))
            {
                setNeedsReparse(getSoftwareSystem(), result);
            }

            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED),
                    result);
        }

        return result;
    }

    /**
     * Moves patterns into targetFilter, keeping includes before excludes. targetPos -1 or a
     * position that falls in neither block yields offset 0 in both blocks. A reparse is requested
     * only when a pattern changes filter and either filter invalidates the parser model; otherwise
     * analyzers are reset before and rerun after finishModification instead.
     */
    @Override
    public OperationResult movePatternsTo(IWorkerContext workerContext, List<Pattern> patterns, Filter targetFilter, int targetPos)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'movePatternsTo' must not be null";
        assert patterns != null && !patterns.isEmpty() : "Parameter 'patterns' of method 'movePatternsTo' must not be empty";
        assert targetFilter != null : "Parameter 'targetFilter' of method 'movePatternsTo' must not be null";
        assert targetPos >= -1 : "Invalid target pos: " + targetPos;

        final OperationResult result = new OperationResult("Move Patterns To");
        final Workspace workspace = getSoftwareSystem().getUniqueExistingChild(Workspace.class);
        assert workspace != null : "'workspace' of method 'movePatternsTo' must not be null";

        boolean invalidatesParserModel = false;

        for (Pattern nextPattern : patterns)
        {
            final Filter nextFilter = nextPattern.getParent(Filter.class);
            assert nextFilter != null : "'nextFilter' of method 'movePatternsTo' must not be null";
            assert nextFilter.hasAsParent(workspace, false) : "Different worksopace";
            // Moves within the same filter never force a reparse.
            if (nextFilter != targetFilter)
            {
                if (nextFilter.invalidatesParserModel() || targetFilter.invalidatesParserModel())
                {
                    invalidatesParserModel = true;
                }
            }
        }

        // When a reparse is needed, analyzers are neither reset here nor rerun at the end;
        // snapshot saving is not touched in either case.
        if (!invalidatesParserModel)
        {
            getSoftwareSystem().getExtension(IAnalyzerController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
        }

        // Both counts are taken before any move and include patterns already in targetFilter.
        final int numberOfIncludes = targetFilter.getChildren(WildcardPatternInclude.class).size();
        final int numberOfExcludes = targetFilter.getChildren(WildcardPatternExclude.class).size();

        int offsetInIncludeBlock = 0;
        // Example: 3 includes and 2 excludes with targetPos 1 give include offset 1; targetPos 3,
        // equal to the include count, satisfies neither condition and leaves both offsets at 0.
        if (targetPos != -1 && targetPos < numberOfIncludes)
        {
            offsetInIncludeBlock = targetPos;
        }

        int offsetInExcludeBlock = 0;
        // Example: 3 includes and 2 excludes with targetPos 4 give exclude offset 4 - 3 = 1;
        // targetPos 6 exceeds 3 + 2 and leaves the offset at 0.
        if (targetPos != -1 && targetPos > numberOfIncludes && targetPos <= numberOfIncludes + numberOfExcludes)
        {
            offsetInExcludeBlock = targetPos - numberOfIncludes;
        }

        int addedIncludes = 0;
        int addedExcludes = 0;
        for (Pattern nextPattern : patterns)
        {
            if (nextPattern instanceof WildcardPatternInclude)
            {
                // Includes are placed one after another from the include offset.
                targetFilter.moveChild(Pattern.class, nextPattern, offsetInIncludeBlock + addedIncludes);
                ++addedIncludes;
            }
            else
            {
                assert nextPattern instanceof WildcardPatternExclude : "Unexpected class: " + nextPattern.getClass().getName();
                targetFilter.moveChild(Pattern.class, nextPattern, offsetInExcludeBlock + numberOfIncludes + addedIncludes + addedExcludes);
                ++addedExcludes;
            }
        }

        if (invalidatesParserModel)
        {
            setNeedsReparse(getSoftwareSystem(), result);
        }

        getSoftwareSystem().setNeedsSave(true);
        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED), result);

        if (!invalidatesParserModel)
        {
            getSoftwareSystem().getExtension(IAnalyzerController.class).runAutomatedAnalyzers(workerContext);
        }
        return result;
    }

    /**
     * Temporarily makes the parser model current. It acts only when the system is clearable, has a
     * ModifiableModel and at least one root directory path is a copy of its original; then the
     * modifiable model is marked as needing application, the virtual model is switched to the
     * parser model and the modifiable model is returned. Otherwise it returns null. A non-null
     * result must later be passed to finishSwitchToFactsModel.
     */
    public ModifiableModel switchToFactsModel()
    {
        final SoftwareSystem softwareSystem = getSoftwareSystem();

        if (softwareSystem.isClearable())
        {
            final ModifiableModel modifiableModel = softwareSystem.getCurrentModel(ModifiableModel.class);
            if (modifiableModel != null)
            {
                final List<Module> modules = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(Module.class);
                for (Module nextModule : modules)
                {
                    final List<RootDirectoryPath> rootDirectoryPaths = nextModule.getChildren(RootDirectoryPath.class);
                    for (RootDirectoryPath nextRootDirectoryPath : rootDirectoryPaths)
                    {
                        // The first copied path found is enough, so the search ends there.
                        if (nextRootDirectoryPath.getOriginal() != nextRootDirectoryPath)
                        {
                            modifiableModel.setNeedsApplication();

                            softwareSystem.getExtension(VirtualModelExtension.class).switchToModel(softwareSystem.getParserModel(), null);
                            return modifiableModel;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Second half of switchToFactsModel: requires the parser model to be current, reinstalls the
     * saved modifiable model and records VIRTUAL_MODEL_CHANGED in the caller's set.
     */
    public void finishSwitchToFactsModel(ModifiableModel modifiableModel, EnumSet<Modification> modifications)
    {
        assert modifiableModel != null : "Parameter 'modifiableModel' of method 'finishSwitchToFactsModel' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'finishSwitchToFactsModel' must not be null";

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        assert softwareSystem.getParserModel() == softwareSystem.getCurrentModel() : "Current model not the facts model";

        softwareSystem.setModel(modifiableModel);
        modifications.add(Modification.VIRTUAL_MODEL_CHANGED);
    }

    /**
     * Deletes workspace elements in phases: classify the targets and decide on reparse and
     * dependency refresh, switch to the facts model if needed, remove patterns and workspace
     * dependencies, let providers prepare and then remove the remaining elements per module,
     * update flags and restore the model. With isNestedOperation true, finishModification and the
     * analyzer rerun are left to the caller.
     */
    public OperationResult delete(IWorkerContext workerContext, List<? extends Element> workspaceElements, boolean isNestedOperation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'delete' must not be null";
        assert workspaceElements != null && !workspaceElements.isEmpty() : "Parameter 'workspaceElements' of method 'delete' must not be empty";
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        softwareSystem.getExtension(ISnapshotController.class).cancelSaveSnapshot();
        softwareSystem.getExtension(IAnalyzerController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);

        final OperationResult result = new OperationResult("Delete workspace elements");

        // Named elements and manual workspace dependencies are collected separately from the mixed
        // input list, and the dependencies are resolved against the named elements being deleted.
        final Set<NamedElement> namedElementsToBeDeleted = getNamedElements(workspaceElements);
        final Set<IManualWorkspaceDependency> manualWorkspaceDependenciesToBeDeleted = getManualWorkspaceDependencies(workspaceElements,
                namedElementsToBeDeleted);
        // The loop below works only on this normalized set, so an element and its ancestor are not
        // both handled.
        final Set<NamedElement> namedElementsToBeDeletedChildrenRemoved = NamedElementUtility.normalize(namedElementsToBeDeleted, true);

        final Set<Module> modulesToBeDeleted = new THashSet<>();
        final Map<Module, List<NamedElement>> moduleToAboutToBeDeletedElements = new THashMap<>();

        boolean refreshWorkspaceDependencies = false;
        boolean needsReparse = false;

        if (!manualWorkspaceDependenciesToBeDeleted.isEmpty())
        {
            refreshWorkspaceDependencies = true;

            for (IManualWorkspaceDependency next : manualWorkspaceDependenciesToBeDeleted)
            {
                final LanguageProvider nextLanguageProvider = getAccessor().getLanguageProvider(next.getLanguage());
                assert nextLanguageProvider != null : "'nextLanguageProvider' of method 'setNeedsReparse' must not be null";

                if (nextLanguageProvider.setNeedsReparseOnWorkspaceModification(WorkspaceModification.MODULE_DEPENDENCY_DELETED))
                {
                    needsReparse = true;
                    // One provider asking for a reparse on a deleted dependency settles the flag,
                    // so the scan stops.
                    break;
                }
            }
        }

        final List<Pattern> deletedPatterns = new ArrayList<>();
        for (NamedElement nextToBeDeleted : namedElementsToBeDeletedChildrenRemoved)
        {
            if (nextToBeDeleted instanceof Pattern)
            {
                deletedPatterns.add((Pattern) nextToBeDeleted);
                final Pattern nextPattern = (Pattern) nextToBeDeleted;
                final Filter nextFilter = nextPattern.getParent(Filter.class, ParentMode.ONLY_DIRECT_PARENT);
                assert nextFilter != null : "'nextFilter' of method 'delete' must not be null";
                if (nextFilter.invalidatesParserModel())
                {
                    needsReparse = true;
                }
                // Patterns skip the per-module grouping; they are removed directly before the
                // module-wise removal.
                continue;
            }
            else if (nextToBeDeleted instanceof Module)
            {
                modulesToBeDeleted.add((Module) nextToBeDeleted);
                // isRefreshPossible(Module) decides whether deleting this module requires a
                // reparse.
                if (isRefreshPossible((Module) nextToBeDeleted))
                {
                    needsReparse = true;
                }
                if (((Module) nextToBeDeleted).hasWorkspaceDependencies())
                {
                    refreshWorkspaceDependencies = true;
                }
            }
            else
            {
                // Any other element, such as a root directory path, always requests a reparse.
                needsReparse = true;
            }

            // SELF_OR_FIRST_PARENT makes a deleted module group under itself and any other element
            // under its nearest module.
            final Module nextModule = nextToBeDeleted.getParent(Module.class, ParentMode.SELF_OR_FIRST_PARENT);
            assert nextModule != null : "'nextModule' of method 'delete' must not be null for: " + nextToBeDeleted.getClass().getName();
            List<NamedElement> aboutToBeDeletedElements = moduleToAboutToBeDeletedElements.get(nextModule);
            if (aboutToBeDeletedElements == null)
            {
                aboutToBeDeletedElements = new ArrayList<>();
                moduleToAboutToBeDeletedElements.put(nextModule, aboutToBeDeletedElements);
            }
            aboutToBeDeletedElements.add(nextToBeDeleted);
        }

        // Runs before any removal so the removals happen while the parser model is current; null
        // when no switch was needed.
        final ModifiableModel modifiableModel = switchToFactsModel();

        deletedPatterns.forEach(p -> p.remove());

        // Dependencies go before the elements so none is left pointing at a deleted module.
        removeWorkspaceDependencies(getSoftwareSystem(), manualWorkspaceDependenciesToBeDeleted, modulesToBeDeleted);

        // Loop exists for its assert only: after the removal above every unresolved target must
        // still have an incoming dependency.
        for (UnresolvedWorkspaceDependencyElement nextUnresolved : softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(
                UnresolvedWorkspaceDependencyElement.class))
        {
            assert nextUnresolved.getIncomingEdges().size() > 0 : "UnresolvedWorkspaceDependencyElement with no incoming workspace dependencies must have been removed.";
        }

        // Read after the possible switch, so this is the parser model whenever switchToFactsModel
        // switched.
        final VirtualModel virtualModel = softwareSystem.getCurrentModel();

        final Set<LanguageProvider> languageProvidersOfDeletedElements = new THashSet<LanguageProvider>();
        for (Map.Entry<Module, List<NamedElement>> nextEntry : moduleToAboutToBeDeletedElements.entrySet())
        {
            final Module nextModule = nextEntry.getKey();

            // The provider is taken from the module's language, so the set holds one provider
            // per language involved.
            final LanguageProvider nextLanguageProvider = getAccessor().getLanguageProvider(nextModule.getLanguage());
            assert nextLanguageProvider != null : "Parameter 'nextLanguageProvider' of method 'delete' must not be null";
            languageProvidersOfDeletedElements.add(nextLanguageProvider);

            final List<NamedElement> toBeDeleted = nextEntry.getValue();
            // Each provider sees the unmodifiable list before anything of that module is removed.
            nextLanguageProvider.aboutToDeleteWorkspaceElements(workerContext, softwareSystem, nextModule,
                    Collections.unmodifiableList(toBeDeleted));

            for (NamedElement nextToBeDeleted : toBeDeleted)
            {
                // The original is removed, since the element in hand may be a copy; the virtual
                // model is told about the element as passed in.
                nextToBeDeleted.getOriginal().remove();
                virtualModel.elementRemoved(nextToBeDeleted);
            }
        }

        final EnumSet<Modification> modification = EnumSet.of(Modification.WORKSPACE_MODIFIED);

        if (refreshWorkspaceDependencies)
        {
            refreshWorkspaceDependencies(modification);
        }

        if (!deletedPatterns.isEmpty())
        {
            modification.add(Modification.WORKSPACE_FILTER_MODIFIED);
        }

        softwareSystem.setNeedsSave(true);

        // Fetched now, used only for the analyzer rerun in the non-nested case.
        final AnalyzerExtension analyzerExtension = softwareSystem.getExtension(AnalyzerExtension.class);

        for (LanguageProvider nextLanguageProvider : languageProvidersOfDeletedElements)
        {
            // The last-module hook fires for each involved language that has no module of its
            // module class left after the deletion.
            if (!softwareSystem.getUniqueExistingChild(Workspace.class).hasChildren(false, nextLanguageProvider.getModuleClass()))
            {
                nextLanguageProvider.lastModuleDeleted(softwareSystem);
            }
        }

        // Non-nested deletions go through the helper, which may add an info message. Otherwise the
        // flag is written directly as needsReparse && isRefreshPossible(), so a nested call
        // without reparse need writes false.
        if (needsReparse && !isNestedOperation)
        {
            setNeedsReparse(softwareSystem, result);
        }
        else
        {
            softwareSystem.setNeedsReparse(needsReparse && isRefreshPossible());
        }

        // Clearability is recomputed since deletion may have removed modules or paths it depends
        // on.
        softwareSystem.setIsClearable(isClearable());

        // Restores the modifiable model only after every removal, adding VIRTUAL_MODEL_CHANGED to
        // the set.
        if (modifiableModel != null)
        {
            finishSwitchToFactsModel(modifiableModel, modification);
        }

        // Nested callers get the modification set only indirectly and must finish and rerun
        // analyzers themselves.
        if (!isNestedOperation)
        {
            m_finishModelProcessor.finishModification(workerContext, softwareSystem, modification, result);
            analyzerExtension.runAutomatedAnalyzers(workerContext);
        }

        return result;
    }

    /**
     * Public deletion is never nested, so it finishes the modification and reruns analyzers
     * itself.
     */
    @Override
    public OperationResult delete(IWorkerContext workerContext, List<? extends Element> workspaceElements)
    {
        return delete(workerContext, workspaceElements, false);
    }

    /**
     * Lifecycle callback from the finish-model processor: after the system is cleared, workspace
     * dependencies are rebuilt with no modification set to record into.
     */
    @Override
    public void cleared(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToBeDisptached,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'cleared' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
        assert eventsToBeDisptached != null : "Parameter 'eventsToBeDisptached' of method 'cleared' must not be null";

        refreshWorkspaceDependencies(null);
    }

    /**
     * Adds one manual workspace dependency if the provider allows it, that is, returns null as
     * message cause. Only the module cycles analyzer is reset, and the ids to restart come back
     * from that reset. If the new edge creates a cycle it is removed again and an error added;
     * needs-save, reparse check, analyzer restart and finishModification still run.
     */
    @Override
    public OperationResult createManualDependency(IWorkerContext workerContext, IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createManualDependency' must not be null";
        assert from != null : "Parameter 'from' of method 'createDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'createDependency' must not be null";
        assert from != to : "Same instance";

        final OperationResult result = new OperationResult("Create workspace dependency");

        final Language language = from.getUnderlyingObject().getLanguage();
        assert language != null : "Parameter 'language' of method 'createDependency' must not be null";
        final LanguageProvider languageProvider = getAccessor().getLanguageProvider(language);
        assert languageProvider != null : "'languageProvider' of method 'createManualDependency' must not be null";

        final IMessageCause notPossible = languageProvider.manualWorkspaceDependencyCreationSupported(from, to);
        if (notPossible == null)
        {
            final AnalyzerExtension analyzerExtension = getSoftwareSystem().getExtension(AnalyzerExtension.class);
            final Set<IAnalyzerId> toRestart = analyzerExtension.cancelAndResetAnalyzers(Collections
                    .singleton(CoreAnalyzerId.MODULE_CYCLES_SYSTEM));

            final EnumSet<Modification> modifications = EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED);

            final WorkspaceDependency created = languageProvider.createManualWorkspaceDependency(getSoftwareSystem(), from, to);
            from.addOutgoingWorkspaceDependency(created);

            // The refresh returns the workspace cycle analyzer adapter, whose cyclic nodes decide
            // whether the new edge is kept.
            final WorkspaceCycleAnalyzerAdapter analyzerAdapter = refreshWorkspaceDependencies(modifications);

            assert analyzerAdapter != null : "Parameter 'analyzerAdapter' of method 'createManualDependency' must not be null";

            final Set<IWorkspaceDependencyElement> cyclic = analyzerAdapter.getCyclicNodes();
            // Any cyclic node at all rejects the edge, even one on a cycle not involving it.
            if (!cyclic.isEmpty())
            {
                result.addError(LanguageProviderMessageCause.WORKSPACE_DEPENDENCY_CAUSES_CYCLE);
                from.removeOutgoingWorkspaceDependency(created);
                // A second refresh restores the dependency state without the rejected edge.
                refreshWorkspaceDependencies(modifications);
            }

            getSoftwareSystem().setNeedsSave(true);
            if (languageProvider.setNeedsReparseOnWorkspaceModification(WorkspaceModification.MODULE_DEPENDENCY_CREATED))
            {
                setNeedsReparse(getSoftwareSystem(), result);
            }

            analyzerExtension.runAnalyzers(toRestart);
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), modifications, result);
        }
        else
        {
            result.addError(notPossible);
        }

        return result;
    }

    /**
     * Creates dependencies for "not defined" issues in two phases. First each issue is checked
     * with the provider and either queued or turned into an error. If nothing is queued, the
     * method returns with only those errors and touches no analyzer. Then dependencies are created
     * one by one with a refresh after each, so each is checked for cycles with the earlier
     * accepted ones in place.
     */
    @SuppressWarnings("boxing")
    @Override
    public OperationResult addMissingWorkspaceDependencies(IWorkerContext workerContext, List<WorkspaceDependencyNotDefined> issues)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'addMissingWorkspaceDependency' must not be null";
        assert issues != null && !issues.isEmpty() : "Parameter 'issues' of method 'addMissingWorkspaceDependency' must not be empty";

        final OperationResult result = new OperationResult("Create missing workspace dependencies");

        final List<StrictPair<IWorkspaceDependencyElement, IWorkspaceDependencyElement>> fromToList = new ArrayList<>();
        for (WorkspaceDependencyNotDefined nextIssue : issues)
        {

            assert nextIssue.getAffectedElement() instanceof IWorkspaceDependencyElement : "Unexpected class: "
                    + nextIssue.getAffectedElement().getClass().getCanonicalName();
            final IWorkspaceDependencyElement from = (IWorkspaceDependencyElement) nextIssue.getAffectedElement();
            final Workspace workspace = getSoftwareSystem().getUniqueExistingChild(Workspace.class);
            // The target is looked up by the fully qualified name stored in the issue and must be
            // a module.
            final IWorkspaceDependencyElement to = workspace.<IWorkspaceDependencyElement> getUniqueChild(new FullyQualifiedNameFilter(
                    nextIssue.getNotDefinedToFqName()), IWorkspaceDependencyElement.class);
            assert to instanceof Module : "Unexpected class: " + to.getClass().getCanonicalName();

            final Language language = from.getLanguage();
            assert language != null : "Parameter 'language' of method 'createDependency' must not be null";
            final LanguageProvider languageProvider = getAccessor().getLanguageProvider(language);
            assert languageProvider != null : "'languageProvider' of method 'createManualDependency' must not be null";

            final IMessageCause notPossible = languageProvider.manualWorkspaceDependencyCreationSupported(from, to);
            if (notPossible == null)
            {
                fromToList.add(new StrictPair<IWorkspaceDependencyElement, IWorkspaceDependencyElement>(from, to));
            }
            else
            {
                result.addError(notPossible, "Cannot create workspace dependency " + from.getName() + " -> " + to.getName());
            }
        }

        // With no supported pair, no analyzer is reset and finishModification is not called.
        if (fromToList.isEmpty())
        {
            return result;
        }

        final AnalyzerExtension analyzerExtension = getSoftwareSystem().getExtension(AnalyzerExtension.class);
        final Set<IAnalyzerId> toRestart = analyzerExtension.cancelAndResetAnalyzers(Collections.singleton(CoreAnalyzerId.MODULE_CYCLES_SYSTEM));
        final EnumSet<Modification> modifications = EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED);

        for (StrictPair<IWorkspaceDependencyElement, IWorkspaceDependencyElement> next : fromToList)
        {
            final IWorkspaceDependencyElement from = next.getFirst();
            final IWorkspaceDependencyElement to = next.getSecond();
            final Language language = from.getLanguage();
            final LanguageProvider languageProvider = getAccessor().getLanguageProvider(language);
            final WorkspaceDependency created = languageProvider.createManualWorkspaceDependency(getSoftwareSystem(), from, to);
            from.addOutgoingWorkspaceDependency(created);

            final WorkspaceCycleAnalyzerAdapter analyzerAdapter = refreshWorkspaceDependencies(modifications);
            assert analyzerAdapter != null : "Parameter 'analyzerAdapter' of method 'createManualDependency' must not be null";

            final Set<IWorkspaceDependencyElement> cyclic = analyzerAdapter.getCyclicNodes();
            // A dependency that closes a cycle is rolled back before the next pair is tried, so
            // later pairs are checked without it.
            if (!cyclic.isEmpty())
            {
                result.addError(LanguageProviderMessageCause.WORKSPACE_DEPENDENCY_CAUSES_CYCLE);
                from.removeOutgoingWorkspaceDependency(created);
                refreshWorkspaceDependencies(modifications);
            }
            else
            {
                // Save and reparse marking happen only for dependencies that were kept.
                getSoftwareSystem().setNeedsSave(true);
                if (languageProvider.setNeedsReparseOnWorkspaceModification(WorkspaceModification.MODULE_DEPENDENCY_CREATED))
                {
                    setNeedsReparse(getSoftwareSystem(), result);
                }

            }
        }

        analyzerExtension.runAnalyzers(toRestart);
        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), modifications, result);

        return result;

    }

    /**
     * Removes dependencies flagged as not implemented. Only manual workspace dependencies can be
     * removed; every other one adds a NO_MANUAL_WORKSPACE_DEPENDENCY error. Issues pointing at the
     * same dependency collapse in the set. With nothing removable the method returns without
     * touching analyzers.
     */
    @SuppressWarnings("boxing")
    @Override
    public OperationResult removeUnimplementedWorkspaceDependencies(IWorkerContext workerContext, List<WorkspaceDependencyNotImplemented> issues)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'removeUnimplementedWorkspaceDependencies' must not be null";
        assert issues != null && issues.size() > 0 : "Parameter 'issues' of method 'removeUnimplementedWorkspaceDependencies' must not be empty";

        final OperationResult result = new OperationResult("Remove unimplemented workspace dependencies");

        final Set<IManualWorkspaceDependency> workspaceDependenciesToBeDeleted = new THashSet<>();
        for (WorkspaceDependencyNotImplemented next : issues)
        {
            final Dependency dependency = next.getAffectedElement();

            if (dependency instanceof IManualWorkspaceDependency)
            {
                workspaceDependenciesToBeDeleted.add((IManualWorkspaceDependency) dependency);
            }
            else
            {
                final IWorkspaceDependencyElement from = (IWorkspaceDependencyElement) dependency.getFrom();
                final IWorkspaceDependencyElement to = (IWorkspaceDependencyElement) dependency.getTo();
                result.addError(LanguageProviderMessageCause.NO_MANUAL_WORKSPACE_DEPENDENCY, "Dependency " + from.getName() + " -> " + to.getName()
                        + " cannot be removed.");
            }
        }

        if (workspaceDependenciesToBeDeleted.isEmpty())
        {
            return result;
        }

        final AnalyzerExtension analyzerExtension = getSoftwareSystem().getExtension(AnalyzerExtension.class);
        final Set<IAnalyzerId> toRestart = analyzerExtension.cancelAndResetAnalyzers(Collections.singleton(CoreAnalyzerId.MODULE_CYCLES_SYSTEM));
        final EnumSet<Modification> modifications = EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED);

        // No modules are deleted here, so an empty module set is passed.
        removeWorkspaceDependencies(getSoftwareSystem(), workspaceDependenciesToBeDeleted, Collections.emptySet());

        getSoftwareSystem().setNeedsSave(true);
        // Unlike creation, removal asks no provider about a reparse.
        analyzerExtension.runAnalyzers(toRestart);
        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), modifications, result);

        return result;
    }

    /**
     * Flips the issue filter between treating its patterns as a production-code filter and not.
     * When the filter has no pattern the flip is applied without stopping or rerunning analyzers
     * or snapshot saving.
     */
    @Override
    public OperationResult toggleIssueFilterKind(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'toggleIssueFilterKind' must not be null";

        final OperationResult result = new OperationResult("Toggle issue filter kind");
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        final IssueFilter issueFilter = softwareSystem.getUniqueExistingChild(Workspace.class).getIssueFilter();

        final boolean hasPatterns = issueFilter.hasChildren(false, Pattern.class);

        if (hasPatterns)
        {
            softwareSystem.getExtension(IAnalyzerController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
            softwareSystem.getExtension(ISnapshotController.class).cancelSaveSnapshot();
        }

        issueFilter.setTreatAsProductionCodeFilter(!issueFilter.treatAsProductionCodeFilter());

        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.WORKSPACE_FILTER_MODIFIED), result);

        if (hasPatterns)
        {
            softwareSystem.getExtension(ISnapshotController.class).saveSnapshot();
            softwareSystem.getExtension(IAnalyzerController.class).runAutomatedAnalyzers(workerContext);
        }

        return result;
    }
}
