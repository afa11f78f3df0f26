/*
 * Moves root directory paths to a position within a module of the loaded software system.
 * internalRun gives an empty MoveRootDirectoryPathsData to the interaction. When collect returns
 * true, the paths, target module and position go to the workspace extension's
 * moveRootDirectoryPathsTo, and its result is reported back through the interaction. A false
 * return ends the command with no change.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.List;

public final class MoveRootDirectoryPathsCommand
        extends SoftwareSystemBasedCommand<MoveRootDirectoryPathsCommand.IMoveRootDirectoryPathsInteraction>
{

    /**
     * The package-private constructor means only this package creates the holder, and the
     * interaction fills it through set.
     */
    public static final class MoveRootDirectoryPathsData implements ICommandInteractionData
    {
        private List<RootDirectoryPath> m_rootDirectoryPaths;
        private Module m_module;
        /**
         * -1 marks an unset position, since set asserts a value of 0 or more.
         */
        private int m_pos = -1;

        MoveRootDirectoryPathsData()
        {
        }

        /**
         * All three values are assigned together in one call. The interaction must call this
         * before returning true, because each getter asserts its value is set.
         */
        public final void set(List<RootDirectoryPath> rootDirectoryPaths, Module module, int pos)
        {
            assert rootDirectoryPaths != null && !rootDirectoryPaths.isEmpty() : "Parameter 'rootDirectoryPaths' of method 'set' must not be empty";
            assert module != null : "Parameter 'module' of method 'set' must not be null";
            assert pos >= 0 : "'pos' must not be negative";

            // Copied so that the interaction changing its selection afterwards does not alter the
            // move.
            m_rootDirectoryPaths = new ArrayList<>(rootDirectoryPaths);
            m_module = module;
            m_pos = pos;
        }

        List<RootDirectoryPath> getRootDirectoryPaths()
        {
            assert m_rootDirectoryPaths != null && !m_rootDirectoryPaths.isEmpty() : "'m_rootDirectoryPaths' of method 'getRootDirectoryPaths' must not be empty";
            return m_rootDirectoryPaths;
        }

        /**
         * Unlike the other getters, this one is public, so code outside the package can read the
         * target module.
         */
        public Module getModule()
        {
            assert m_module != null : "Parameter 'm_module' of method 'getModule' must not be null";
            return m_module;
        }

        int getPos()
        {
            assert m_pos >= 0 : "'m_pos' must not be negative";
            return m_pos;
        }

    }

    public static interface IMoveRootDirectoryPathsInteraction extends ICommandInteraction
    {
        boolean collectMoveRootDirectoryPathsData(MoveRootDirectoryPathsData data);

        void processMoveRootDirectoryPathsResult(OperationResult result);
    }

    public MoveRootDirectoryPathsCommand(ISoftwareSystemProvider provider, IMoveRootDirectoryPathsInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.MOVE_ROOT_DIRECTORY_PATHS;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // Asserted here because the context is forwarded to the extension.
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final MoveRootDirectoryPathsData data = new MoveRootDirectoryPathsData();
        if (getInteraction().collectMoveRootDirectoryPathsData(data))
        {
            final OperationResult result = getSoftwareSystem().getExtension(IWorkspaceExtension.class).moveRootDirectoryPathsTo(
                    workerContext, data.getRootDirectoryPaths(), data.getModule(), data.getPos());
            getInteraction().processMoveRootDirectoryPathsResult(result);
        }
    }
}
