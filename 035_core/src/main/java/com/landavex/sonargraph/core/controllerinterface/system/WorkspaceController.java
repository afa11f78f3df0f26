/*
 * Declares the operations that change a workspace on top of IWorkspaceProvider: filter patterns,
 * module creation, renaming and file assignment, root directories, ordering of modules and root
 * directories, element deletion, and workspace dependencies. Each operation runs under a worker
 * context and returns an OperationResult, with createModule also returning the new module.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.filter.PatternType;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyNotDefined;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyNotImplemented;
import com.landavex.sonargraph.core.model.system.IWorkspaceProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface WorkspaceController extends IWorkspaceProvider
{
    /**
     * Adds a pattern of the given type, given as a string, to the given filter.
     */
    OperationResult addFilterPattern(IWorkerContext workerContext, PatternType patternType, String pattern, Filter filter);

    OperationResult updatePattern(IWorkerContext workerContext, Pattern pattern, String newLabel);

    /**
     * Moves the listed patterns within the filter to newPosition.
     */
    OperationResult reorderPatterns(IWorkerContext workerContext, List<Pattern> patterns, Filter filter, int newPosition);

    /**
     * The module type, name and identifying path are all supplied by the caller.
     */
    OperationResultWithOutcome<com.landavex.sonargraph.core.model.workspace.Module> createModule(IWorkerContext workerContext,
            com.landavex.sonargraph.core.model.workspace.Module.IModuleType moduleType, String name, String identifyingPath);

    OperationResult assignModuleFile(IWorkerContext workerContext, com.landavex.sonargraph.core.model.workspace.Module module, TFile file);

    /**
     * Accepts any list of Element subtypes, so one call can delete mixed kinds of elements.
     */
    OperationResult deleteElements(IWorkerContext workerContext, List<? extends Element> elementsToDelete);

    OperationResult renameModule(IWorkerContext workerContext, com.landavex.sonargraph.core.model.workspace.Module module, String name,
            String identifyingPath);

    /**
     * Assigns a file to an existing root directory path, as assignModuleFile does for a module.
     */
    OperationResult assignRootDirectory(IWorkerContext workerContext, RootDirectoryPath rootDirectory, TFile file);

    /**
     * Moves the listed modules to indexToMoveTo.
     */
    OperationResult moveModules(IWorkerContext workerContext, List<com.landavex.sonargraph.core.model.workspace.Module> modules, int indexToMoveTo);

    /**
     * Root directories are moved to indexToMoveTo within the given module.
     */
    OperationResult moveRootDirectories(IWorkerContext workerContext, List<RootDirectoryPath> rootDirectories,
            com.landavex.sonargraph.core.model.workspace.Module module, int indexToMoveTo);

    /**
     * Defines one dependency from one workspace dependency element to another.
     */
    OperationResult defineDependency(IWorkerContext workerContext, IWorkspaceDependencyElement from, IWorkspaceDependencyElement to);

    /**
     * Creates dependencies from the listed not-defined entries; createNotImplementedDependencies
     * does the same for not-implemented entries.
     */
    OperationResult createNotDefinedDependencies(IWorkerContext workerContext, List<WorkspaceDependencyNotDefined> notDefinedDependencies);

    OperationResult createNotImplementedDependencies(IWorkerContext workerContext, List<WorkspaceDependencyNotImplemented> notImplementedDependencies);
}
