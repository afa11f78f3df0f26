/*
 * Reorders the modules of the loaded software system by moving a selection to a position. The
 * interaction fills MoveModulesData. Only when it returns true does the command call the workspace
 * extension's moveModulesTo and hand the result back to the interaction; otherwise nothing
 * happens.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.ArrayList;
import java.util.List;

public final class MoveModulesCommand extends SoftwareSystemBasedCommand<MoveModulesCommand.IMoveModulesInteraction>
{

    public static final class MoveModulesData implements ICommandInteractionData
    {
        private List<Module> m_modules;
        /**
         * -1 marks an unset position. Because set only accepts 0 or above, getPos can assert that
         * the value was set.
         */
        private int m_pos = -1;

        MoveModulesData()
        {
        }

        /**
         * The interaction must call this before returning true, since both getters assert their
         * values are set.
         */
        public final void set(List<Module> modules, int pos)
        {
            assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'set' must not be empty";
            assert pos >= 0 : "'pos' must not be negative";

            // The copy lets the interaction's list change afterwards without affecting the move.
            m_modules = new ArrayList<>(modules);
            m_pos = pos;
        }

        List<Module> getModules()
        {
            assert m_modules != null && !m_modules.isEmpty() : "'m_modules' of method 'getModules' must not be empty";
            return m_modules;
        }

        int getPos()
        {
            assert m_pos >= 0 : "'m_pos' must not be negative";
            return m_pos;
        }
    }

    public static interface IMoveModulesInteraction extends ICommandInteraction
    {
        boolean collectMoveModulesData(MoveModulesData data);

        void processMoveModulesResult(OperationResult result);
    }

    public MoveModulesCommand(ISoftwareSystemProvider provider, IMoveModulesInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.MOVE_MODULES;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // Asserted here because the context is forwarded to the extension.
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final MoveModulesData data = new MoveModulesData();
        if (getInteraction().collectMoveModulesData(data))
        {
            final OperationResult result = getSoftwareSystem().getExtension(IWorkspaceExtension.class).moveModulesTo(workerContext,
                    data.getModules(), data.getPos());
            getInteraction().processMoveModulesResult(result);
        }
    }
}
