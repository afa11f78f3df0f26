/*
 * Keeps a workspace's C# Roslyn modules in step with the projects chosen from a solution file.
 * Both import methods first make sure the workspace holds a C# settings element that records the
 * solution file. They then create one module per project assembly name through the core workspace
 * extension, storing the project name and a root path relative to the system directory. The update
 * method also reuses modules whose name matches, removes modules whose projects are no longer
 * chosen, and, when anything changed, marks the system for saving and drops analysed content;
 * otherwise it reruns the automated analyzers.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.core.controller.system.WorkspaceExtension;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerExecutionController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.ProjectInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpSolutionFile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpSystemSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpExternal;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModuleType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpRoslynModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as a per-system extension and lifecycle listener; the system it is built for is the one
 * whose workspace it edits.
 */
final class CSharpWorkspaceExtension extends Extension implements ICSharpWorkspaceExtension, ISoftwareSystemLifecycleListener
{

	private final SoftwareSystem m_softwareSystem;
	/**
	 * Supplies the project list that getProjectsFromSolution hands back unchanged.
	 */
	private final IProjectInfoProvider m_projectInfoProvider;

	CSharpWorkspaceExtension(final SoftwareSystem softwareSystem, final IProjectInfoProvider pip)
	{
		assert softwareSystem != null : "Parameter 'softwareSystem' of method 'CSharpWorkspaceExtension' must not be null";
		assert pip != null : "Parameter 'pip' of method 'CSharpWorkspaceExtension' must not be null";

		m_softwareSystem = softwareSystem;
		m_projectInfoProvider = pip;
	}

	/**
	 * Adds a C# settings element to the system's workspace only when none exists, so a second call
	 * finds it and adds nothing.
	 */
	public static void initializeSystem(final Installation installation, final SoftwareSystem softwareSystem)
	{
		assert installation != null : "Parameter 'installation' of method 'initializeSystem' must not be null";
		assert softwareSystem != null : "Parameter 'softwareSystem' of method 'initializeSystem' must not be null";

		final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);

		CSharpSystemSettings settings = workspace.getUniqueChild(CSharpSystemSettings.class);
		if (settings == null)
		{
			settings = new CSharpSystemSettings(workspace);
			workspace.addChild(settings);
		}
	}

	public static void moveElements(final Module sourceModule, final Module targetModule)
	{
		assert sourceModule != null : "Parameter 'sourceModule' of method 'moveElements' must not be null";
		assert targetModule != null : "Parameter 'targetModule' of method 'moveElements' must not be null";
	}

	@Override
	public OperationResult createModulesFromSolutionFileImportOnSystemCreation(IWorkerContext workerContext, TFile solutionFile,
			List<ProjectInfo> projectsToImport)
	{
		final Workspace ws = m_softwareSystem.getUniqueExistingChild(Workspace.class);

		CSharpSystemSettings settings = ws.getUniqueChild(CSharpSystemSettings.class);
		if (settings == null)
		{
			settings = new CSharpSystemSettings(ws);
			ws.addChild(settings);
		}

		// Any solution file already recorded is removed first, so the settings hold only the file
		// passed in.
		CSharpSolutionFile solutionFileElement = settings.getUniqueChild(CSharpSolutionFile.class);
		if (solutionFileElement != null)
		{
			solutionFileElement.remove();
		}

		solutionFileElement = new CSharpSolutionFile(settings, solutionFile);
		settings.addChild(solutionFileElement);

		final WorkspaceExtension workspaceExtension = m_softwareSystem.getExtension(WorkspaceExtension.class);
		// Collects messages from failed module creations and is returned as the overall outcome.
		final OperationResult result = new OperationResult("Adding modules");

		// Projects are matched to modules by assembly name against the short names of existing C#
		// modules; a match is left untouched, so its project name and root path are not refreshed
		// here.
		for (final ProjectInfo pi : projectsToImport)
		{
			final String name = pi.getAssemblyName();

			//Check if the module already exists

			if (!ws.getChildren(CSharpModule.class).stream().anyMatch(m -> m.getShortName().equals(name)))
			{
				// Module creation goes through the core workspace extension with the Roslyn module
				// type, which the cast below relies on.
				final OperationResultWithOutcome<Module> localResult = workspaceExtension.createModule(workerContext,
						CSharpModuleType.ROSLYN, name, "");
				if (localResult.isFailure())
				{
					result.addMessagesFrom(localResult);
					// The first failure stops the loop, so later projects get no module, while
					// modules created before it stay in the workspace.
					break;
				}

				final CSharpRoslynModule module = (CSharpRoslynModule) localResult.getOutcome();
				module.setProjectName(pi.getName());
				final String relPath = FileUtility.calculateRelativePath(new TFile(pi.getRootPath()), m_softwareSystem.getDirectoryFile());
				module.setRootPath(relPath);
			}
		}

		return result;
	}

	@Override
	public OperationResult updateModuleSelection(final IWorkerContext workerContext, final List<ProjectInfo> projectsToImport,
			final TFile solutionFile)
	{
		final OperationResult result = new OperationResult("Updating module selection");

		final WorkspaceExtension workspaceExtension = m_softwareSystem.getExtension(WorkspaceExtension.class);
		final Workspace ws = m_softwareSystem.getUniqueExistingChild(Workspace.class);
		// This list is taken before any module is created, so modules added in the loop below are
		// never in it and cannot be removed at the end.
		final List<CSharpRoslynModule> modules = ws.getChildren(CSharpRoslynModule.class);
		final List<CSharpRoslynModule> survivingModules = new ArrayList<>();

		boolean systemChanged = false;

		CSharpSystemSettings settings = ws.getUniqueChild(CSharpSystemSettings.class);
		if (settings == null)
		{
			settings = new CSharpSystemSettings(ws);
			ws.addChild(settings);
		}

		CSharpSolutionFile solutionFileElement = settings.getUniqueChild(CSharpSolutionFile.class);
		if (solutionFileElement == null)
		{
			solutionFileElement = new CSharpSolutionFile(settings, solutionFile);
			settings.addChild(solutionFileElement);
			systemChanged = true;
		}
		else
		{
			// Normalized absolute paths are compared, so two spellings of the same file do not
			// count as a change.
			if (!FileUtility.areEqual(solutionFile.getNormalizedAbsoluteFile(), solutionFileElement.getFile().getNormalizedAbsoluteFile()))
			{
				solutionFileElement.setPath(solutionFile);
				systemChanged = true;
			}
		}

		// All analyzers are cancelled and reset before modules are touched; the no-change branch
		// at the end reruns them.
		m_softwareSystem.getExtension(IAnalyzerExecutionController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);

		for (final ProjectInfo pi : projectsToImport)
		{
			final String name = pi.getAssemblyName();

			// The first module whose short name equals the project's assembly name is reused.
			final CSharpRoslynModule existingModule = modules.stream().filter(m -> m.getShortName().equals(name)).findFirst().orElse(null);
			final String relPath = FileUtility.calculateRelativePath(new TFile(pi.getRootPath()), m_softwareSystem.getDirectoryFile());
			if (existingModule != null)
			{
				survivingModules.add(existingModule);
				if (!existingModule.getProjectName().equals(pi.getName()))
				{
					existingModule.setProjectName(pi.getName());
					systemChanged = true;
				}
				if (!existingModule.getRootPath().equals(relPath))
				{
					existingModule.setRootPath(relPath);
					systemChanged = true;
				}
			}
			else
			{
				final OperationResultWithOutcome<Module> localResult = workspaceExtension.createModule(workerContext, CSharpModuleType.ROSLYN,
						name, "");
				if (localResult.isFailure())
				{
					// The failure messages go into the returned result.
					result.addMessagesFrom(localResult);
					// A failed creation is recorded, and the projects after it are still
					// processed.
					continue;
				}

				final CSharpRoslynModule module = (CSharpRoslynModule) localResult.getOutcome();
				module.setProjectName(pi.getName());
				module.setRootPath(relPath);
				systemChanged = true;
			}
		}

		// What is left are modules with no chosen project. For example, with modules A, B, C and
		// chosen projects A, C, D, module D is created, B stays here and is removed below, and the
		// system counts as changed.
		modules.removeAll(survivingModules);

		for (final CSharpRoslynModule module : modules)
		{
			module.remove();
			systemChanged = true;
		}

		// After a change, survivors lose their outgoing workspace dependencies and children, and
		// the external element loses its children, so stale analysis data is not kept.
		if (systemChanged)
		{
			m_softwareSystem.setNeedsSave(true);
			for (final CSharpRoslynModule module : survivingModules)
			{
				module.clearOutgoingWorkspaceDependencies();
				module.forgetChildren(true);
			}
			final CSharpExternal external = ws.getUniqueExistingChild(CSharpExternal.class);
			external.forgetChildren(true);

			m_softwareSystem.setIsClearable(false);
		}
		else
		{
			// Nothing changed, so the analyzers reset above are started again right away.
			m_softwareSystem.getExtension(IAnalyzerExecutionController.class).runAutomatedAnalyzers(workerContext);
		}

		return result;
	}

	@Override
	public List<ProjectInfo> getProjectsFromSolution()
	{
		return m_projectInfoProvider.getProjectsFromSolution();
	}
}
