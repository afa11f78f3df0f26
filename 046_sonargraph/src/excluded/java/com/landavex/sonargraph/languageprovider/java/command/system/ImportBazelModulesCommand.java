/*
 * Adds modules from a Bazel workspace to an existing software system after the user confirms.
 * internalRun gives an empty BazelModulesImportData to confirmImport, which is expected to set the
 * candidates and return whether to proceed. Confirmed candidates go to addModules on the system's
 * IJavaWorkspaceExtension in MODULE_ADDITION mode, and the result is passed back through
 * handleResult.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.WorkspaceModificationCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.languageprovider.java.controller.system.IJavaWorkspaceExtension;

import java.util.Set;

public final class ImportBazelModulesCommand extends WorkspaceModificationCommand<ImportBazelModulesCommand.ImportBazelModulesInteraction>
{
	public ImportBazelModulesCommand(ISoftwareSystemProvider softwareSystem, ImportBazelModulesInteraction interaction)
	{
		super(interaction, softwareSystem);
	}

	@Override
	public final ICommandId getId()
	{
		return JavaCommandId.IMPORT_BAZEL_MODULES;
	}

	@Override
	protected void internalRun(IWorkerContext workerContext)
	{
		// Created empty on each run; confirmImport must call setCandidates before returning true,
		// or getCandidates fails its assert.
		final BazelModulesImportData importData = new BazelModulesImportData();
		if (!getInteraction().confirmImport(importData))
		{
			return;
		}

		// Requires that the provider already holds a software system, because the extension is
		// looked up on that system rather than on the installation.
		final IJavaWorkspaceExtension provider = (IJavaWorkspaceExtension) getSoftwareSystemProvider().getSoftwareSystem().getExtension(IJavaWorkspaceExtension.class);
		// MODULE_ADDITION mode, as opposed to the SYSTEM_CREATION mode used when a new system is
		// being built.
		final OperationResult createModulesResult = provider.addModules(workerContext, importData.getCandidates(),
				IJavaWorkspaceExtension.ModuleImportMode.MODULE_ADDITION);

		getInteraction().handleResult(createModulesResult);
	}

	/**
	 * confirmImport is always called first and decides whether anything happens; handleResult is
	 * called only after a confirmed import.
	 */
	public static interface ImportBazelModulesInteraction extends ICommandInteraction
	{
		boolean confirmImport(BazelModulesImportData importData);

		/**
		 * After the operation has been performed, the result has to be handled.
		 */
		void handleResult(OperationResult result);
	}

	/**
	 * Holds just the candidate set chosen by the interaction; it stays null until setCandidates
	 * runs.
	 */
	public static final class BazelModulesImportData implements ICommandInteractionData
	{
		private Set<ImportModuleCandidate> candidates;

		public void setCandidates(Set<ImportModuleCandidate> candidates)
		{
			assert candidates != null : "Parameter 'candidates' of method 'setCandidates' must not be null";
			this.candidates = candidates;
		}

		public Set<ImportModuleCandidate> getCandidates()
		{
			assert candidates != null : "'m_moduleCandidates' of method 'getCandidates' must not be null";
			return candidates;
		}
	}
}
