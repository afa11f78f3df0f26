/*
 * Points an existing root directory path of the workspace at a new directory. The root directory
 * path and the new TrueZIP TFile directory are fixed at construction. internalRun passes both to
 * the workspace extension's editRootDirectoryPath and hands the operation result to the simple
 * interaction. isEnabled is not overridden, so only the base class checks decide whether the
 * command may run.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

public final class EditRootDirectoryPathCommand extends SimpleSoftwareSystemBasedCommand
{
    private final RootDirectoryPath m_rootDirectoryPath;
    private final TFile m_newDir;

    public EditRootDirectoryPathCommand(final ISoftwareSystemProvider provider, final SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction interaction,
            final RootDirectoryPath rootDirectoryPath, final TFile newDir)
    {
        super(provider, interaction);

        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'EditRootDirectoryPathCommand' must not be null";
        assert newDir != null : "Parameter 'newDir' of method 'EditRootDirectoryPathCommand' must not be null";

        m_rootDirectoryPath = rootDirectoryPath;
        m_newDir = newDir;
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.EDIT_ROOT_DIRECTORY_PATH;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final IWorkspaceExtension extension = getSoftwareSystem().getExtension(IWorkspaceExtension.class);
        // Any checks on the new directory, such as whether it exists, are left to the extension;
        // whatever it reports reaches the interaction unchanged.
        final OperationResult opResult = extension.editRootDirectoryPath(workerContext, m_rootDirectoryPath, m_newDir);
        getInteraction().process(opResult);
    }
}
