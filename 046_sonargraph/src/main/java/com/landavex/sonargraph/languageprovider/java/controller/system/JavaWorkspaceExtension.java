/*
 * Provides the Java-specific workspace operations for one software system: creating source root
 * directories, applying a batch of root-directory changes, importing module candidates from
 * Eclipse or Bazel workspaces, flagging candidates that already exist, and building manual
 * workspace dependencies. The mutating operations share one pattern: cancel any pending snapshot
 * save and reset the analyzers, change the model, mark the system as needing a save or reparse,
 * then pass a set of Modification flags to the finish-model processor. The software system,
 * language provider and finish processor given at construction are the only shared state, and the
 * Workspace child is looked up fresh on each call. checkModuleCandidatesForDuplicates sets the
 * "already in workspace" flags that the two import methods later read. Each import then runs two
 * passes, so a dependency can name a module that is created later in the same candidate set.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.controller.system.RootDirectoryPathValidator;
import com.landavex.sonargraph.core.controller.system.WorkspaceExtension;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerExecutionController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ISnapshotController;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ShortNameFilter;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.UnresolvedWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.core.model.system.AssignmentInfo;
import com.landavex.sonargraph.core.model.system.AssignmentInfoComparator;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaClassRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaSourceRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaManualWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.java.model.programming.JavaWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.java.model.system.DetectedRootDirectoryPath;
import com.landavex.sonargraph.languageprovider.java.model.system.IJavaWorkspaceProvider;
import com.landavex.sonargraph.languageprovider.java.model.system.IRootDirectoryPathCollector;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.languageprovider.java.model.system.RootDirectoryPathsModification;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Workspace extension for Java modules that works only on the software system it was built for;
 * all model changes go through that system's own extensions and the finish-model processor.
 */
final class JavaWorkspaceExtension extends Extension implements IJavaWorkspaceExtension
{
    /**
     * Logs duplicate findings at debug level and unsupported dependency types at error level.
     */
    final private static Logger LOGGER = LoggerFactory.getLogger(JavaWorkspaceExtension.class);
    /**
     * Receives the about-to-delete and about-to-move notifications before root directory paths or
     * modules are removed or moved.
     */
    final private IJavaLanguageProvider m_languageProvider;
    /**
     * The system whose workspace, extensions and save/reparse/clearable flags every public method
     * reads or changes.
     */
    final private SoftwareSystem m_softwareSystem;
    /**
     * Completes each public mutating operation; it receives the Modification flags collected
     * during that operation.
     */
    final private IFinishModelProcessor m_finishModelProcessor;

    /**
     * All three collaborators are required and are kept for the lifetime of the extension; nulls
     * are caught only by assertions.
     */
    JavaWorkspaceExtension(IJavaLanguageProvider languageProvider, SoftwareSystem softwareSystem,
            IFinishModelProcessor finishModelProcessor)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'JavaWorkspaceExtension' must not be null";
        assert softwareSystem != null : "'softwareSystem' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'JavaWorkspaceExtension' must not be null";

        m_languageProvider = languageProvider;
        m_softwareSystem = softwareSystem;
        m_finishModelProcessor = finishModelProcessor;
    }

    /**
     * Builds a new validator on each call from the workspace's modules as they are at that moment,
     * so modules added later are seen by the next call. It accepts archives or directories for the
     * JavaSourceRootDirectoryPath type.
     */
    @Override
    public IPathValidator getSourceRootDirectoryPathValidator()
    {
        final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        return new RootDirectoryPathValidator(workspace.getChildren(com.landavex.sonargraph.core.model.workspace.Module.class),
                IPathValidator.PathType.ARCHIVE_OR_DIRECTORY, JavaSourceRootDirectoryPath.class);
    }

    @Override
    public OperationResult createSourceRootDirectoryPath(IWorkerContext workerContext, JavaModule module, TFile file)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createSourceRootDirectoryPath' must not be null";
        assert module != null : "Parameter 'module' of method 'createSourceRootDirectoryPath' must not be null";
        assert file != null : "Parameter 'file' of method 'createSourceRootDirectoryPath' must not be null";

        final OperationResult result = new OperationResult("Create Java Source Root Directory");
        // The pending snapshot save is cancelled and all analyzers are reset before the model is
        // touched, so neither works on a workspace that is being changed.
        m_softwareSystem.<ISnapshotController> getExtension(ISnapshotController.class).cancelSaveSnapshot();
        m_softwareSystem.<IAnalyzerExecutionController> getExtension(IAnalyzerExecutionController.class)
                .cancelAndResetAllAnalyzers(ResetMode.ALL);
        // Records on the result that a reparse is needed, in addition to the flag the internal
        // method sets on the system itself.
        WorkspaceExtension.setNeedsReparse(m_softwareSystem, result);

        createSourceRootDirectoryPathInternal(module, file);

        // Only WORKSPACE_SETUP_MODIFIED is reported for a single source root; apply reports
        // WORKSPACE_MODIFIED instead.
        m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, EnumSet.of(Modification.WORKSPACE_SETUP_MODIFIED),
                result);
        return result;
    }

    /**
     * Shared by the public create method, apply and both imports; it does no cancelling or
     * finishing, so each caller must do that itself. The path is checked only through an
     * assertion, so with assertions disabled an invalid path is still created.
     */
    private RootDirectoryPath createSourceRootDirectoryPathInternal(JavaModule module, TFile rootDirectoryPath)
    {
        assert module != null : "Parameter 'module' of method 'createSourceRootDirectoryPath' must not be null";
        // The system comes from the module's parent chain, not from the field, so the flags below
        // land on whatever system owns the module.
        final SoftwareSystem softwareSystem = module.getParent(SoftwareSystem.class);
        assert softwareSystem != null : "'softwareSystem' of method 'createSourceRootDirectoryPathInternal' must not be null";

        // A null current input is passed, so the new path is judged on its own rather than as an
        // edit of an existing value.
        final ValidationResult validationResult = getSourceRootDirectoryPathValidator().isValid(null, rootDirectoryPath);
        assert validationResult.isSuccess() : "Not a valid root: " + rootDirectoryPath + " with message "
                + validationResult.getErrors().get(0);

        // The module only creates the path object; it becomes part of the model only once it is
        // added as a child on the next line.
        final RootDirectoryPath directoryPath = module.createNonStandardRootDirectoryPath(softwareSystem, module, rootDirectoryPath);
        module.addChild(directoryPath);

        // Both flags are set here so that every caller, including the import loops, leaves the
        // system marked for save and reparse.
        softwareSystem.setNeedsSave(true);
        softwareSystem.setNeedsReparse(true);

        return directoryPath;
    }

    /**
     * Returns a new stateless validator on each call; it checks a start directory for
     * root-directory detection, not a root path itself.
     */
    @Override
    public IPathValidator getDetectRootDirectoryPathsStartPathValidator()
    {
        return new IPathValidator()
        {
            @Override
            public ValidationResult isValid(TFile currentInput, TFile newInput)
            {
                // The constructor receives whether the new input differs from the current one; at
                // most one error is added. For example, null or an empty path gives "Must not be
                // empty", an existing but unreadable path gives "Can not read", and a readable
                // plain file gives "Must be a directory".
                final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
                if (newInput == null || newInput.getPath().isEmpty())
                {
                    result.addError("Must not be empty");
                }
                else
                {
                    // Readability is tested first, so an unreadable path reports only that error
                    // even when it is also not a directory.
                    if (!newInput.canRead())
                    {
                        result.addError("Can not read");
                    }
                    else if (!newInput.isDirectory())
                    {
                        result.addError("Must be a directory");
                    }
                }
                return result;
            }

            @Override
            public PathType getType()
            {
                return PathType.ARCHIVE_OR_DIRECTORY;
            }
        };
    }

    /**
     * A new collector is created on each call, so no detection state carries over between calls.
     */
    @Override
    public IRootDirectoryPathCollector getRootDirectoryPathsDetector()
    {
        return new RootDirectoryPathCollector(m_softwareSystem);
    }

    /**
     * Applies the removals, creations and reorderings chosen on a detection result as one
     * operation, then finishes the model, saves a snapshot and reruns the automated analyzers. The
     * modification must not be empty.
     */
    @Override
    public OperationResult apply(IWorkerContext workerContext, RootDirectoryPathsModification modification)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'apply' must not be null";
        assert modification != null : "Parameter 'modification' of method 'apply' must not be null";
        assert !modification.isEmpty() : "Parameter 'modification' of method 'apply' must not be empty";

        m_softwareSystem.<ISnapshotController> getExtension(ISnapshotController.class).cancelSaveSnapshot();
        m_softwareSystem.<IAnalyzerExecutionController> getExtension(IAnalyzerExecutionController.class)
                .cancelAndResetAllAnalyzers(ResetMode.ALL);

        final OperationResult result = new OperationResult("Apply Java Root Directory Paths Modification");

        // Declares two progress steps, each closed by endStep: removing or creating paths, then
        // adjusting positions.
        workerContext.setNumberOfSteps(2, 90, 10);

        workerContext.working("Remove/create root directories", true);

        // Becomes true if a removed path held programming elements or if anything is repositioned
        // or moved; plain creations with no position changes leave it false here, although the
        // source path helper still flags the system.
        boolean needsReparse = false;

        final WorkspaceExtension workspaceExtension = m_softwareSystem.getExtension(WorkspaceExtension.class);
        final List<RootDirectoryPath> unassignedRootDirectoryPaths = modification.getUnassignedRootDirectoryPaths();
        final Map<AssignmentInfo<JavaModule>, DetectedRootDirectoryPath> assignedRootDirectoryPaths = modification
                .getAssignedRootDirectoryPaths();
        // The returned model may be null; it is closed with finishSwitchToFactsModel only when it
        // is not.
        final ModifiableModel modifiableModel = workspaceExtension.switchToFactsModel();
        // One work item per removal and per assigned path, and each loop iteration completes
        // exactly one item. For example, 2 removals and 3 assignments give a block of 5.
        workerContext.beginBlockOfWork(unassignedRootDirectoryPaths.size() + assignedRootDirectoryPaths.size());
        for (RootDirectoryPath next : unassignedRootDirectoryPaths)
        {
            // The owning module is read before remove so the language provider is told which
            // module loses the path.
            final JavaModule nextModule = next.getParent(JavaModule.class);
            // Short-circuit evaluation skips the child check once a reparse is already needed.
            needsReparse = needsReparse || next.hasChildren(false, ProgrammingElement.class);
            // The provider is notified before the path is removed, while the path is still
            // attached to the model.
            m_languageProvider.aboutToDeleteWorkspaceElements(workerContext, m_softwareSystem, nextModule, Collections.singletonList(next));
            next.remove();
            workerContext.workItemCompleted();
        }
        // Sorted by AssignmentInfoComparator, so positions are applied later in that comparator's
        // order rather than in the input map's order.
        final Map<AssignmentInfo<JavaModule>, RootDirectoryPath> assignmentInfoToRootDirectoryPath = new TreeMap<>(
                new AssignmentInfoComparator(JavaModule.class));
        for (Map.Entry<AssignmentInfo<JavaModule>, DetectedRootDirectoryPath> next : assignedRootDirectoryPaths.entrySet())
        {
            final DetectedRootDirectoryPath nextDetectedRootDirectoryPath = next.getValue();
            final JavaModule nextModule = next.getKey().getNamedElement();
            // Class directories and archives go through the generic workspace extension; source
            // directories and archives go through this class's validated source helper. Any other
            // type creates nothing and is not repositioned, but still counts as a completed work
            // item.
            switch (nextDetectedRootDirectoryPath.getType())
            {
            case CLASSES_DIRECTORY:
            case CLASSES_ARCHIVE:
                final RootDirectoryPath rootDirectoryPath = workspaceExtension.createRootDirectoryPathInternal(nextModule,
                        nextDetectedRootDirectoryPath.getDirectory(), true);
                assignmentInfoToRootDirectoryPath.put(next.getKey(), rootDirectoryPath);
                break;
            case SOURCE_DIRECTORY:
            case SOURCE_ARCHIVE:
                final RootDirectoryPath sourceRootDirectoryPath = createSourceRootDirectoryPathInternal(nextModule,
                        nextDetectedRootDirectoryPath.getDirectory());
                assignmentInfoToRootDirectoryPath.put(next.getKey(), sourceRootDirectoryPath);
                break;
            default:
                break;
            }
            workerContext.workItemCompleted();
        }
        workerContext.endStep();
        // Second progress step: everything created above, plus any assignment-only changes, is
        // moved to its requested position.
        workerContext.working("Adjust assignment positions", true);
        /* We add unmodified elements again because we must reset their position too. */
        assignmentInfoToRootDirectoryPath.putAll(modification.getAssignmentChangedRootDirectoryPaths());

        // Any entry, new or only reordered, forces a reparse.
        if (!assignmentInfoToRootDirectoryPath.isEmpty())
        {
            needsReparse = true;
            /* First inform the language provider about them being moved */
            for (RootDirectoryPath next : assignmentInfoToRootDirectoryPath.values())
            {
                final JavaModule nextModule = next.getParent(JavaModule.class);
                assert nextModule != null : "Parameter 'nextModule' of method 'apply' must not be null";
                m_languageProvider.aboutToMoveWorkspaceElements(workerContext, m_softwareSystem, nextModule, Collections.singletonList(next));
            }
            // The key's named element is the target module and its position is the index the path
            // is moved to within that module's root directory paths.
            for (Map.Entry<AssignmentInfo<JavaModule>, RootDirectoryPath> next : assignmentInfoToRootDirectoryPath.entrySet())
            {
                final JavaModule nextModule = next.getKey().getNamedElement();
                final RootDirectoryPath nextRootDirectoryPath = next.getValue();
                nextModule.moveChild(RootDirectoryPath.class, nextRootDirectoryPath, next.getKey().getPos());
            }
        }
        // Modules that change their position in a workspace follow the same notify-first-then-move
        // order as the root paths above.
        final Map<AssignmentInfo<Workspace>, JavaModule> movedModules = modification.getMovedModules();
        if (!movedModules.isEmpty())
        {
            needsReparse = true;
            /* Inform the language provider */
            final Map<AssignmentInfo<Workspace>, JavaModule> assignmentInfoToMovedModules = new TreeMap<>(new AssignmentInfoComparator(
                    Workspace.class));
            assignmentInfoToMovedModules.putAll(movedModules);
            for (JavaModule next : assignmentInfoToMovedModules.values())
            {
                m_languageProvider.aboutToMoveWorkspaceElements(workerContext, m_softwareSystem, next, Collections.singletonList(next));
            }
            for (Map.Entry<AssignmentInfo<Workspace>, JavaModule> next : assignmentInfoToMovedModules.entrySet())
            {
                final Workspace nextWorkspace = next.getKey().getNamedElement();
                nextWorkspace.moveChild(JavaModule.class, next.getValue(), next.getKey().getPos());
            }
        }

        // Save is always needed after apply, whether or not a reparse is.
        modification.getSoftwareSystem().setNeedsSave(true);
        if (needsReparse)
        {
            WorkspaceExtension.setNeedsReparse(modification.getSoftwareSystem(), result);
        }

        workerContext.endStep();

        // The clearable state is refreshed from the workspace extension after all structural
        // changes are made.
        m_softwareSystem.setIsClearable(workspaceExtension.isClearable());
        final EnumSet<Modification> modifications = EnumSet.of(Modification.WORKSPACE_MODIFIED);
        // Leaving the facts model happens before finishModification and receives the same flag
        // set.
        if (modifiableModel != null)
        {
            workspaceExtension.finishSwitchToFactsModel(modifiableModel, modifications);
        }
        m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, modifications, result);
        // The snapshot is saved and the analyzers are rerun only after the model has been
        // finished, undoing the cancellation done at the start.
        m_softwareSystem.<ISnapshotController> getExtension(ISnapshotController.class).saveSnapshot();
        m_softwareSystem.<IAnalyzerExecutionController> getExtension(IAnalyzerExecutionController.class).runAutomatedAnalyzers(workerContext);

        return result;
    }

    /**
     * Creates or extends modules from Eclipse project candidates. Pass one creates included
     * modules and their new root paths; pass two adds manual dependencies between modules that can
     * be found by name. The mode decides whether the system is saved or a snapshot is saved and
     * analyzers are rerun at the end.
     */
    @Override
    public OperationResult createModulesFromEclipseWorkspace(IWorkerContext workerContext, Set<ImportModuleCandidate> moduleCandidates,
            ModuleImportMode importMode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createModulesFromEclipseWorkspace' must not be null";
        assert moduleCandidates != null && !moduleCandidates.isEmpty() : "Parameter 'moduleCandidates' of method 'createModulesFromEclipseWorkspace' must not be empty";

        workerContext.working("Adding modules", true);

        // Only adding to an existing system cancels the snapshot save and resets analyzers; when a
        // new system is being created there is nothing to cancel yet.
        if (importMode == ModuleImportMode.MODULE_ADDITION)
        {
            m_softwareSystem.<ISnapshotController> getExtension(ISnapshotController.class).cancelSaveSnapshot();
            m_softwareSystem.<IAnalyzerExecutionController> getExtension(IAnalyzerExecutionController.class)
                    .cancelAndResetAllAnalyzers(ResetMode.ALL);
        }

        com.landavex.sonargraph.core.model.workspace.Module module;
        final WorkspaceExtension workspaceExtension = m_softwareSystem.getExtension(WorkspaceExtension.class);
        final OperationResult result = new OperationResult(importMode.equals(ModuleImportMode.SYSTEM_CREATION) ? "Creating system from Eclipse workspace"
                : "Importing modules from Eclipse workspace");
        // Starts empty; createModule and refreshWorkspaceDependencies receive it, and the
        // resulting set is what finishModification gets.
        final EnumSet<Modification> modification = EnumSet.noneOf(Modification.class);

        for (ImportModuleCandidate nextModuleCandidate : moduleCandidates)
        {
            workerContext.working("Adding module: " + nextModuleCandidate.getName(), true);
            module = null;
            // Included is tested first, so an included candidate always gets a new MANUAL module.
            // An excluded candidate that already exists is found by short name, case-insensitively
            // on case-insensitive file systems, so new root paths can be added to it. Any other
            // candidate is skipped along with all its root paths.
            if (nextModuleCandidate.isIncluded())
            {
                module = workspaceExtension.createModule(JavaModule.JavaModuleType.MANUAL, nextModuleCandidate.getName(), null, modification);
            }
            else if (nextModuleCandidate.isAlreadyInWorkspace())
            {
                final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
                module = workspace.getUniqueChild(
                        new ShortNameFilter(nextModuleCandidate.getName(), !Platform.isOperatingSystemCaseSensitive()),
                        JavaModule.class);
            }
            else
            {
                continue;
            }

            assert module != null : "'module' of method 'createModulesFromEclipseWorkspace' must not be null";

            workerContext.working("Adding root directory paths", false);
            for (ImportRootDirectoryPathCandidate nextRootPathCandidate : nextModuleCandidate.getRootPaths())
            {
                // Only included root paths not already present are created: source ones through
                // the validated source helper, all others through the workspace extension as
                // non-source roots.
                if (nextRootPathCandidate.isIncluded() && !nextRootPathCandidate.isAlreadyInWorkspace())
                {
                    if (nextRootPathCandidate.hasSource())
                    {
                        // The cast holds because the module was either created as a Java module
                        // type or found with a JavaModule filter.
                        createSourceRootDirectoryPathInternal((JavaModule) module, nextRootPathCandidate.getFile());
                    }
                    else
                    {
                        workspaceExtension.createRootDirectoryPathInternal(module, nextRootPathCandidate.getFile(), true);
                    }
                }
            }
        }

        // Dependencies are added only after every module exists, so a candidate may depend on a
        // module that comes later in the set's iteration order.
        for (ImportModuleCandidate nextModuleCandidate : moduleCandidates)
        {
            workerContext.working("Adding dependencies from module: " + nextModuleCandidate.getName(), false);
            final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
            final JavaModule fromModule = workspace.getUniqueChild(
                    new ShortNameFilter(nextModuleCandidate.getName(), !Platform.isOperatingSystemCaseSensitive()), JavaModule.class);
            // A skipped candidate that is not in the workspace has no module, so its dependencies
            // are ignored; an excluded but existing module still gets its dependencies added.
            if (fromModule != null)
            {
                for (String efferentModule : nextModuleCandidate.getDependencies())
                {
                    final JavaModule toModule = workspace.getUniqueChild(new ShortNameFilter(efferentModule,
                            !Platform.isOperatingSystemCaseSensitive()),
                            JavaModule.class);
                    // Dependency names that match no Java module are dropped silently rather than
                    // creating an unresolved endpoint.
                    if (toModule != null)
                    {
                        fromModule.addOutgoingWorkspaceDependency(createWorkspaceDependency(fromModule, toModule,
                                JavaWorkspaceDependency.DependencyType.MANUAL_DEPENDENCY));
                    }
                }
            }
        }
        // Workspace dependencies are refreshed once, after all dependencies from every candidate
        // have been added.
        workspaceExtension.refreshWorkspaceDependencies(modification);

        finalizeModuleImport(workerContext, importMode, modification, result);

        return result;
    }

    /**
     * Same two-pass flow as the Eclipse import, differing only in the result name and progress
     * messages; see createModulesFromEclipseWorkspace for the per-candidate rules.
     */
    @Override
    public OperationResult createModulesFromBazel(IWorkerContext workerContext, Set<ImportModuleCandidate> moduleCandidates,
            ModuleImportMode importMode)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createModulesFromBazelWorkspace' must not be null";
        assert moduleCandidates != null && !moduleCandidates.isEmpty() : "Parameter 'moduleCandidates' of method 'createModulesFromBazelWorkspace' must not be empty";

        // As with the Eclipse import, only MODULE_ADDITION needs the cancel-and-reset step.
        if (importMode == ModuleImportMode.MODULE_ADDITION)
        {
            m_softwareSystem.<ISnapshotController> getExtension(ISnapshotController.class).cancelSaveSnapshot();
            m_softwareSystem.<IAnalyzerExecutionController> getExtension(IAnalyzerExecutionController.class)
                    .cancelAndResetAllAnalyzers(ResetMode.ALL);
        }

        com.landavex.sonargraph.core.model.workspace.Module module;
        final WorkspaceExtension workspaceExtension = m_softwareSystem.getExtension(WorkspaceExtension.class);
        final OperationResult result = new OperationResult(importMode.equals(ModuleImportMode.SYSTEM_CREATION) ? "Creating system from bazel workspace"
                : "Importing modules from bazel workspace");
        final EnumSet<Modification> modification = EnumSet.noneOf(Modification.class);

        for (ImportModuleCandidate nextModuleCandidate : moduleCandidates)
        {
            workerContext.working("Adding module: " + nextModuleCandidate.getName(), true);
            module = null;
            // Included creates a new MANUAL module, excluded-but-existing reuses the module found
            // by short name, and anything else is skipped.
            if (nextModuleCandidate.isIncluded())
            {
                module = workspaceExtension.createModule(JavaModule.JavaModuleType.MANUAL, nextModuleCandidate.getName(), null, modification);
            }
            else if (nextModuleCandidate.isAlreadyInWorkspace())
            {
                final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
                module = workspace.getUniqueChild(
                        new ShortNameFilter(nextModuleCandidate.getName(), !Platform.isOperatingSystemCaseSensitive()),
                        JavaModule.class);
            }
            else
            {
                continue;
            }

            assert module != null : "'module' of method 'createModulesFromBazelWorkspace' must not be null";

            workerContext.working("Adding root directory paths", true);
            for (ImportRootDirectoryPathCandidate nextRootPathCandidate : nextModuleCandidate.getRootPaths())
            {
                if (nextRootPathCandidate.isIncluded() && !nextRootPathCandidate.isAlreadyInWorkspace())
                {
                    if (nextRootPathCandidate.hasSource())
                    {
                        createSourceRootDirectoryPathInternal((JavaModule) module, nextRootPathCandidate.getFile());
                    }
                    else
                    {
                        workspaceExtension.createRootDirectoryPathInternal(module, nextRootPathCandidate.getFile(), true);
                    }
                }
            }
        }

        // Second pass: dependencies are resolved by name only after all candidate modules have
        // been created.
        for (ImportModuleCandidate nextModuleCandidate : moduleCandidates)
        {
            workerContext.working("Adding dependencies from module: " + nextModuleCandidate.getName(), true);
            final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
            final JavaModule fromModule = workspace.getUniqueChild(
                    new ShortNameFilter(nextModuleCandidate.getName(), !Platform.isOperatingSystemCaseSensitive()), JavaModule.class);
            if (fromModule != null)
            {
                for (String efferentModule : nextModuleCandidate.getDependencies())
                {
                    final JavaModule toModule = workspace.getUniqueChild(new ShortNameFilter(efferentModule,
                            !Platform.isOperatingSystemCaseSensitive()),
                            JavaModule.class);
                    if (toModule != null)
                    {
                        fromModule.addOutgoingWorkspaceDependency(createWorkspaceDependency(fromModule, toModule,
                                JavaWorkspaceDependency.DependencyType.MANUAL_DEPENDENCY));
                    }
                }
            }
        }
        // A single refresh after all dependencies, followed by the mode-specific finish.
        workspaceExtension.refreshWorkspaceDependencies(modification);

        finalizeModuleImport(workerContext, importMode, modification, result);

        return result;
    }

    /**
     * SYSTEM_CREATION saves the whole system and merges that save's messages into the result;
     * MODULE_ADDITION marks the system for saving, saves a snapshot and reruns the automated
     * analyzers. Both then finish the model with the collected flags; any other mode fails only
     * the assertion.
     */
    private void finalizeModuleImport(IWorkerContext workerContext, ModuleImportMode mode, EnumSet<Modification> modification,
            OperationResult result)
    {
        assert mode != null : "Parameter 'mode' of method 'finalizeModuleImport' must not be null";

        if (mode.equals(ModuleImportMode.SYSTEM_CREATION))
        {
            workerContext.working("Saving system", true);
            final ISoftwareSystemController controller = m_softwareSystem.<ISoftwareSystemController> getExtension(ISoftwareSystemController.class);
            result.addMessagesFrom(controller.saveSoftwareSystem());
        }
        else if (mode.equals(ModuleImportMode.MODULE_ADDITION))
        {
            // In this path the snapshot and analyzers run before finishModification, whereas apply
            // finishes first and then saves the snapshot.
            m_softwareSystem.setNeedsSave(true);
            m_softwareSystem.<ISnapshotController> getExtension(ISnapshotController.class).saveSnapshot();
            m_softwareSystem.<IAnalyzerExecutionController> getExtension(IAnalyzerExecutionController.class).runAutomatedAnalyzers(workerContext);
        }
        else
        {
            assert false : "Unexpected module import mode";
        }

        m_finishModelProcessor.finishModification(workerContext, m_softwareSystem, modification, result);
    }

    /**
     * Compares with equalsIgnoreCase against every Module in the workspace, whatever the
     * platform's case sensitivity, and returns on the first match. The name must not be null.
     */
    @Override
    public boolean isModuleAlreadyInWorkspace(String moduleCandidateName)
    {
        final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        final List<com.landavex.sonargraph.core.model.workspace.Module> modules = workspace
                .getChildren(com.landavex.sonargraph.core.model.workspace.Module.class);
        for (com.landavex.sonargraph.core.model.workspace.Module nextModule : modules)
        {
            if (moduleCandidateName.equalsIgnoreCase(nextModule.getName()))
            {
                LOGGER.debug("Module already exists: '" + nextModule.getName() + "'");
                return true;
            }
        }
        return false;
    }

    /**
     * Searches every module's root directory paths of the chosen kind and returns true on the
     * first one whose directory FileUtility.areEqual treats as the same file.
     */
    @Override
    public final boolean isRootDirectoryPathAlreadyInWorkspace(TFile rootDirectoryPathCandidate,
            IJavaWorkspaceProvider.RootDirectoryType rootDirectoryType)
    {
        assert rootDirectoryPathCandidate != null : "Parameter 'rootDirectoryPathCandidate' of method 'isRootDirectoryPathAlreadyInWorkspace' must not be null";
        assert rootDirectoryType != null : "Parameter 'rootDirectoryType' of method 'isRootDirectoryPathAlreadyInWorkspace' must not be null";

        final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        final List<com.landavex.sonargraph.core.model.workspace.Module> modules = workspace
                .getChildren(com.landavex.sonargraph.core.model.workspace.Module.class);
        for (com.landavex.sonargraph.core.model.workspace.Module nextModule : modules)
        {
            // CLASS selects class root paths; any other type selects source root paths.
            final Class<? extends RootDirectoryPath> clazz = rootDirectoryType == IJavaWorkspaceProvider.RootDirectoryType.CLASS ? JavaClassRootDirectoryPath.class
                    : JavaSourceRootDirectoryPath.class;
            final List<? extends RootDirectoryPath> rootDirectoryPaths = nextModule.getChildren(clazz, false);
            for (RootDirectoryPath nextRootDirectoryPath : rootDirectoryPaths)
            {
                if (FileUtility.areEqual(rootDirectoryPathCandidate, nextRootDirectoryPath.getDirectoryFile()))
                {
                    LOGGER.debug("Root path: '{}' of type '{}' already present in module: '{}'", rootDirectoryPathCandidate.getName(),
                            rootDirectoryType, nextModule.getName());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the "already in workspace" flag on each candidate module and each of its root paths,
     * overwriting earlier values with true or false. Module names are compared in lower case; root
     * paths are compared by identifying path, and source candidates only against source roots,
     * class candidates only against class roots. Cancellation returns at once and can leave some
     * candidates unflagged.
     */
    @Override
    public final void checkModuleCandidatesForDuplicates(IWorkerContext workerContext, Set<ImportModuleCandidate> moduleCandidates)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'checkModuleCandidatesForDuplicates' must not be null";
        assert moduleCandidates != null : "Parameter 'moduleCandidates' of method 'checkModuleCandidatesForDuplicates' must not be null";

        if (moduleCandidates.isEmpty())
        {
            // Nothing to check; this also avoids scanning the workspace for an empty candidate
            // set.
            return;
        }

        final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        final List<com.landavex.sonargraph.core.model.workspace.Module> existingModules = workspace
                .getChildren(com.landavex.sonargraph.core.model.workspace.Module.class);

        final Set<String> existingModuleNames = new HashSet<>();
        final Set<String> existingJavaSourceRootDirectoryPaths = new HashSet<>();
        final Set<String> existingJavaClassRootDirectoryPaths = new HashSet<>();

        workerContext.working("Collecting info from existing software system", true);
        // First phase collects lower-case module names and the identifying paths of every existing
        // source and class root into three sets for lookup.
        for (com.landavex.sonargraph.core.model.workspace.Module nextExistingModule : existingModules)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            // Lower-casing makes the name check case-insensitive: an existing "Core" is stored as
            // "core", so a candidate named "CORE" is flagged.
            existingModuleNames.add(nextExistingModule.getName().toLowerCase());

            final List<? extends RootDirectoryPath> sourceRootDirectoryPaths = nextExistingModule.getChildren(JavaSourceRootDirectoryPath.class,
                    false);
            for (RootDirectoryPath nextSourceRootDirectoryPath : sourceRootDirectoryPaths)
            {
                final String identifyingPath = FileUtility.getIdentifyingPath(nextSourceRootDirectoryPath.getDirectoryFile());
                existingJavaSourceRootDirectoryPaths.add(identifyingPath);
            }

            final List<? extends RootDirectoryPath> classRootDirectoryPaths = nextExistingModule.getChildren(JavaClassRootDirectoryPath.class,
                    false);
            for (RootDirectoryPath nextClassRootDirectoryPath : classRootDirectoryPaths)
            {
                final String identifyingPath = FileUtility.getIdentifyingPath(nextClassRootDirectoryPath.getDirectoryFile());
                existingJavaClassRootDirectoryPaths.add(identifyingPath);
            }
        }

        workerContext.working("Checking if candidate names or root paths are already existing", true);
        for (ImportModuleCandidate nextModuleCandidate : moduleCandidates)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            // A candidate whose name is absent is set to false explicitly, so a stale true from an
            // earlier check is cleared.
            nextModuleCandidate.setAlreadyInWorkspace(existingModuleNames.contains(nextModuleCandidate.getName().toLowerCase()));

            for (ImportRootDirectoryPathCandidate nextRootDirectoryPathCandidate : nextModuleCandidate.getRootPaths())
            {
                final String identifyingPath = FileUtility.getIdentifyingPath(nextRootDirectoryPathCandidate.getFile());
                if (nextRootDirectoryPathCandidate.hasSource())
                {
                    nextRootDirectoryPathCandidate.setAlreadyInWorkspace(existingJavaSourceRootDirectoryPaths.contains(identifyingPath));
                }
                else
                {
                    nextRootDirectoryPathCandidate.setAlreadyInWorkspace(existingJavaClassRootDirectoryPaths.contains(identifyingPath));
                }
            }
        }
    }

    /**
     * Supports only MANUAL_DEPENDENCY, which gets a fresh default AdditionalDependencyData. Any
     * other type logs an error, fails the assertion and returns null; both endpoints must exist.
     */
    public WorkspaceDependency createWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to,
            JavaWorkspaceDependency.DependencyType type)
    {
        assert from != null : "Parameter 'from' of method 'createWorkspaceDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'createWorkspaceDependency' must not be null";
        assert type != null : "Parameter 'type' of method 'createWorkspaceDependency' must not be null";

        WorkspaceDependency dependency = null;

        switch (type)
        {
        case MANUAL_DEPENDENCY:
            dependency = new JavaManualWorkspaceDependency(from, to);
            dependency.setAdditionalDependencyData(new WorkspaceDependency.AdditionalDependencyData());
            break;
        default:
            LOGGER.error("Unsupported dependency type {}", type.getStandardName());
            assert false : "Dependency type '" + type.getStandardName() + "' not supported";
            break;
        }
        return dependency;
    }

    /**
     * Unlike the instance overload, the target may be null: an unresolved endpoint named toName
     * with id toId is then created under the parent of the source element's underlying object. The
     * caller's dependency data is attached to the result. For an unsupported type null is
     * returned.
     */
    public static WorkspaceDependency createWorkspaceDependency(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to, String toId,
            String toName, JavaWorkspaceDependency.DependencyType type, WorkspaceDependency.AdditionalDependencyData dependencyData)
    {
        assert from != null : "Parameter 'from' of method 'createWorkspaceDependency' must not be null";
        assert toId != null && toId.length() > 0 : "Parameter 'toId' of method 'createWorkspaceDependency' must not be empty";
        assert toName != null && toName.length() > 0 : "Parameter 'toName' of method 'createWorkspaceDependency' must not be empty";
        assert type != null : "Parameter 'type' of method 'createWorkspaceDependency' must not be null";
        assert dependencyData != null : "Parameter 'dependencyData' of method 'createWorkspaceDependency' must not be null";

        WorkspaceDependency dependency = null;
        // Held as Object because it is either the given element or the newly created unresolved
        // element.
        Object target = to;
        // Records whether this call created the unresolved endpoint, so only that endpoint is
        // removed if no dependency is built.
        boolean isEndpointCreated = false;

        if (target == null)
        {
            final NamedElement parent = from.getUnderlyingObject().getParent();
            target = com.landavex.sonargraph.core.model.workspace.Module.addUnresolvedWorkspaceDependencyElement(parent, toName, toId);
            isEndpointCreated = true;
        }

        switch (type)
        {
        case MANUAL_DEPENDENCY:
            // The cast holds because the target is either the given element or the unresolved
            // element created above.
            dependency = new JavaManualWorkspaceDependency(from, (IWorkspaceDependencyElement) target);
            break;
        default:
            LOGGER.error("Unsupported dependency type {}", type.getStandardName());
            break;
        }

        // When no dependency was built, a placeholder endpoint created by this call is removed so
        // no unused unresolved element stays in the model.
        if (dependency == null)
        {
            if (isEndpointCreated)
            {
                ((UnresolvedWorkspaceDependencyElement) target).remove();
            }
        }
        else
        {
            dependency.setAdditionalDependencyData(dependencyData);
        }
        return dependency;
    }
}
