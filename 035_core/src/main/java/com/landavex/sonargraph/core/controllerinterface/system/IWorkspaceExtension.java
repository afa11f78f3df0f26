/*
 * Declares the workspace edits on top of IWorkspaceProvider: issue filter patterns, modules, root
 * directory paths inside modules, and dependencies between workspace elements. Each operation
 * takes an IWorkerContext and returns an OperationResult, except createModule, whose outcome is
 * typed as the new Module. The three move methods take an int target position, and the pattern and
 * root directory path moves also take a destination parent.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.filter.PatternType;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyNotDefined;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyNotImplemented;
import com.landavex.sonargraph.core.model.system.IWorkspaceProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface IWorkspaceExtension extends IWorkspaceProvider {
	/**
	 * Takes only the worker context and no argument naming the new kind.
	 */
	OperationResult toggleIssueFilterKind(IWorkerContext context);

	/**
	 * The new pattern is placed under the given Filter with its PatternType and expression;
	 * editPattern only changes the expression.
	 */
	OperationResult createPattern(IWorkerContext context, PatternType patternType, String expression, Filter filter);

	OperationResult editPattern(IWorkerContext context, Pattern pattern, String expression);

	/**
	 * Moves the selected patterns under parentFilter at newPosition; moveModulesTo has no parent
	 * argument, only a position.
	 */
	OperationResult movePatternsTo(IWorkerContext context, List<Pattern> selectedPatterns, Filter parentFilter,
			int newPosition);

	OperationResultWithOutcome<Module> createModule(IWorkerContext context, Module.IModuleType moduleType,
			String textValue, String description);

	/**
	 * A root directory path is created inside parentModule from a TFile, and editRootDirectoryPath
	 * later swaps that directory.
	 */
	OperationResult createRootDirectoryPath(IWorkerContext context, Module parentModule, TFile selectedDirectory);

	/**
	 * The wildcard list accepts a List of any Element subtype, so mixed modules, paths and
	 * patterns can be passed as one list.
	 */
	OperationResult delete(IWorkerContext context, List<? extends Element> elements);

	OperationResult editModule(IWorkerContext context, Module module, String name, String description);

	OperationResult editRootDirectoryPath(IWorkerContext context, RootDirectoryPath path, TFile directory);

	OperationResult moveModulesTo(IWorkerContext context, List<Module> selectedModules, int newPosition);

	OperationResult moveRootDirectoryPathsTo(IWorkerContext context, List<RootDirectoryPath> selectedPaths,
			Module targetModule, int newPosition);

	/**
	 * Both ends are IWorkspaceDependencyElement, so the same call can link any two elements of
	 * that type.
	 */
	OperationResult createManualDependency(IWorkerContext context, IWorkspaceDependencyElement from,
			IWorkspaceDependencyElement to);

	/**
	 * Takes WorkspaceDependencyNotDefined items to add, while the next method takes
	 * WorkspaceDependencyNotImplemented items to remove; the element types keep the two lists
	 * apart.
	 */
	OperationResult addMissingWorkspaceDependencies(IWorkerContext context,
			List<WorkspaceDependencyNotDefined> workspaceDependencies);

	OperationResult removeUnimplementedWorkspaceDependencies(IWorkerContext context,
			List<WorkspaceDependencyNotImplemented> workspaceDependencies);
}
