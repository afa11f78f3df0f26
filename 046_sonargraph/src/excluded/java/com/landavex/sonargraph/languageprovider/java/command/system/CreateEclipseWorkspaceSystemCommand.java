/*
 * Creates a new software system and then, optionally, fills it with modules from an Eclipse
 * workspace. internalRun prepares and runs a CreateSoftwareSystemCommand as a sub-command that
 * shares this command's interaction. Only if that run was not canceled and a system now exists
 * does confirmImport gather candidates, which createModules on the system's
 * IJavaWorkspaceExtension turns into modules in SYSTEM_CREATION mode. The succeeded and completed
 * flags record how the run ended for later queries.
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

public final class CreateEclipseWorkspaceSystemCommand extends SystemCreationCommand
{

	/**
	 * The interaction fills this through setCandidates during confirmImport; the getter asserts
	 * that this happened.
	 */
	public static final class EclipseWorkspaceImportData implements ICommandInteractionData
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

	public static interface CreateEclipseWorkspaceSystemInteraction extends SystemCreationCommand.ICreateSystemInteraction
	{
		boolean confirmImport(EclipseWorkspaceImportData importData);

		/**
		 * After the operation has been performed, the result has to be handled.
		 */
		void handleResult(OperationResult result);
	}

	public static final ICommandId eclipseWorkspaceCommandId = JavaCommandId.CREATE_SOFTWARE_SYSTEM_FROM_ECLIPSE_WORKSPACE;

	/**
	 * Shared with the creation sub-command, so one interaction serves both the system-creation
	 * step and the import step.
	 */
	private final CreateEclipseWorkspaceSystemInteraction interaction;
	/**
	 * Set only from the import result; it stays false whenever no import was attempted.
	 */
	private boolean succeeded;
	/**
	 * Marks a run that ended early without importing: creation was canceled, no system exists, or
	 * the import was declined. It is not set after an import attempt or when prepare fails.
	 */
	private boolean completed;

	public CreateEclipseWorkspaceSystemCommand(ISoftwareSystemProvider softwareSystemController, CreateEclipseWorkspaceSystemInteraction interaction)
	{
		super(softwareSystemController);
		assert interaction != null : "Parameter 'interaction' of method 'CreateNewEclipseWorkspaceBasedSystemCommand' must not be null";
		this.interaction = interaction;
	}

	@Override
	public ICommandId getId()
	{
		return CreateEclipseWorkspaceSystemCommand.eclipseWorkspaceCommandId;
	}

	@Override
	protected void internalRun(IWorkerContext workerContext)
	{
		assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

		final CreateSoftwareSystemCommand createSoftwareSystemCommand = new CreateSoftwareSystemCommand(getSoftwareSystemProvider(), interaction);
		// If preparation fails, the sub-command is never run and neither flag changes.
		if (!createSoftwareSystemCommand.prepare().isSuccess())
		{
			return;
		}
		runSubCommand(createSoftwareSystemCommand, workerContext);

		// An uncanceled sub-command may still leave the provider without a system, so both
		// conditions gate the import.
		if (!createSoftwareSystemCommand.isCanceled() && getSoftwareSystemProvider().hasSoftwareSystem())
		{
			final EclipseWorkspaceImportData importDataEclipse = new EclipseWorkspaceImportData();
			if (!interaction.confirmImport(importDataEclipse))
			{
				completed = true;
				return;
			}

			final IJavaWorkspaceExtension provider = (IJavaWorkspaceExtension) getSoftwareSystemProvider().getSoftwareSystem().getExtension(IJavaWorkspaceExtension.class);
			// Here createModules is used, whereas the Bazel variant calls addModules with the same
			// mode.
			final OperationResult createModulesResult = provider.createModules(workerContext, importDataEclipse.getCandidates(),
					IJavaWorkspaceExtension.ModuleImportMode.SYSTEM_CREATION);
			interaction.handleResult(createModulesResult);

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
