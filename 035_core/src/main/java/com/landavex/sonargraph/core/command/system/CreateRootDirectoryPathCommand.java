/*
 * Asks the open software system's workspace extension to create a root directory path for a given
 * module from a given file, then passes the operation result to the interaction. Module and file
 * are fixed at construction and must be non-null.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

public final class CreateRootDirectoryPathCommand extends SimpleSoftwareSystemBasedCommand
{
	private final Module m_module;
	private final TFile m_file;

	public CreateRootDirectoryPathCommand(final ISoftwareSystemProvider provider, final ISimpleCommandInteraction interaction, final Module module, final TFile file)
	{
		super(provider, interaction);

		assert module != null : "Parameter 'module' of method 'CreateRootDirectoryPathCommand' must not be null";
		assert file != null : "Parameter 'file' of method 'CreateRootDirectoryPathCommand' must not be null";

		m_module = module;
		m_file = file;
	}

	@Override
	public final ICommandId getId()
	{
		return CoreCommandId.CREATE_ROOT_DIRECTORY_PATH;
	}

	@Override
	protected void internalRun(final IWorkerContext workerContext)
	{
		// Any checking of the module and file happens inside createRootDirectoryPath; its result,
		// success or error, is handed to the interaction.
		final OperationResult result = getSoftwareSystem().getExtension(IWorkspaceExtension.class).createRootDirectoryPath(workerContext, m_module, m_file);
		getInteraction().process(result);
	}
}
