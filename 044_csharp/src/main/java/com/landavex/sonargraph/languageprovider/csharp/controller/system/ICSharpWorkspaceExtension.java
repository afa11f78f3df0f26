/*
 * Declares the C# workspace operations: importing projects as modules when a system is created,
 * re-syncing modules when the project selection changes, listing the solution's projects, and
 * giving the solution file.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.ProjectInfo;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface ICSharpWorkspaceExtension extends IExtension
{
	/**
	 * Adds modules for the given projects and records the solution file, reporting failures in the
	 * result.
	 */
	OperationResult createModulesFromSolutionFileImportOnSystemCreation(final IWorkerContext workerContext, final TFile solutionFile,
			final List<ProjectInfo> projectsToImport);

	/**
	 * Syncs the modules to exactly the given projects and reports creation failures in the result.
	 */
	OperationResult updateModuleSelection(final IWorkerContext workerContext, final List<ProjectInfo> projectsToImport, final TFile solutionFile);

	List<ProjectInfo> getProjectsFromSolution();

	/**
	 * The solution file the system's modules were imported from, or null when none is known.
	 */
	TFile getSolutionFile();
}
