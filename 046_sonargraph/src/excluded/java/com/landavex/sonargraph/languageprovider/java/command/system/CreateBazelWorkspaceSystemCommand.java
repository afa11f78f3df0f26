/*
 * Creates a new software system and then, optionally, fills it with modules from a Bazel
 * workspace. internalRun first prepares and runs a CreateSoftwareSystemCommand as a sub-command
 * that shares this command's interaction. If that run was not canceled and the provider now holds
 * a system, confirmImport gathers the candidates, which are added through the system's
 * IJavaWorkspaceExtension in SYSTEM_CREATION mode. The succeeded and completed flags record how
 * the run ended, so callers can read them afterwards.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.CreateSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.SystemCreationCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.languageprovider.java.controller.system.IJavaWorkspaceExtension;

import java.util.Set;

public final class CreateBazelWorkspaceSystemCommand extends SystemCreationCommand
{
	/**
	 * Filled by the interaction through setCandidates during confirmImport; getCandidates asserts
	 * that this has happened.
	 */
	public static final class BazelWorkspaceImportData implements ICommandInteractionData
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

	public static interface CreateBazelWorkspaceSystemInteraction extends SystemCreationCommand.ICreateSystemInteraction
	{
		boolean confirmImport(BazelWorkspaceImportData importData);

		/**
		 * After the operation has been performed, the result has to be handled.
		 */
		void handleResult(OperationResult result);
	}

	/**
	 * Public so that other code can refer to this command's id without an instance.
	 */
	public static final ICommandId bazelWorkspaceCommandId = JavaCommandId.CREATE_SOFTWARE_SYSTEM_FROM_BAZEL_WORKSPACE;

	/**
	 * Kept here as well as passed to the sub-command, because the system-creation step and the
	 * import step both use it.
	 */
	private final CreateBazelWorkspaceSystemInteraction interaction;
	/**
	 * True only when the module import ran and its result reported success.
	 */
	private boolean succeeded;
	/**
	 * True when the run ended without importing, either because creation was canceled or left no
	 * system, or because the user declined the import. After an import attempt it stays false, and
	 * it also stays false if prepare fails.
	 */
	private boolean completed;

	public CreateBazelWorkspaceSystemCommand(ISoftwareSystemProvider softwareSystemController, CreateBazelWorkspaceSystemInteraction interaction)
	{
		super(softwareSystemController);
		assert interaction != null : "Parameter 'interaction' of method 'CreateNewBazelWorkspaceBasedSystemCommand' must not be null";
		this.interaction = interaction;
	}

	@Override
	public ICommandId getId()
	{
		return CreateBazelWorkspaceSystemCommand.bazelWorkspaceCommandId;
	}

	@Override
	protected void internalRun(IWorkerContext workerContext)
	{
		assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

		final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(getSoftwareSystemProvider(), interaction);
		// prepare must succeed before the sub-command runs; on failure the method leaves both
		// flags false and does nothing else.
		if (!createSoftwareSystemCommand.prepare().isSuccess())
		{
			return;
		}
		runSubCommand(createSoftwareSystemCommand, workerContext);

		// Both checks are needed: the sub-command can finish uncanceled and still leave the
		// provider without a system.
		if (!createSoftwareSystemCommand.isCanceled() && getSoftwareSystemProvider().hasSoftwareSystem())
		{
			final BazelWorkspaceImportData importDataBazel = new BazelWorkspaceImportData();
			if (!interaction.confirmImport(importDataBazel))
			{
				completed = true;
				return;
			}
			// Safe to ask the system for the extension here, because hasSoftwareSystem was just
			// checked.
			final IJavaWorkspaceExtension provider = (IJavaWorkspaceExtension) getSoftwareSystemProvider().getSoftwareSystem().getExtension(IJavaWorkspaceExtension.class);
			final OperationResult createModulesResult = provider.addModules(workerContext, importDataBazel.getCandidates(),
					IJavaWorkspaceExtension.ModuleImportMode.SYSTEM_CREATION);
			interaction.handleResult(createModulesResult);

			// The result is handed to the interaction before the flag is set, so handleResult
			// cannot see the updated flag.
			succeeded = createModulesResult.isSuccess();
		}

		else
		{
			completed = true;
		}
	}

	public boolean isSucceeded()
	{
		return succeeded;
	}

	public boolean isCompleted()
	{
		return completed;
	}

}
