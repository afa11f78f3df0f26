/*
 * Transactional command that adds a manual dependency between two workspace elements. Execution
 * creates an empty WorkspaceDependencyEndpoints and lets the interaction fill it. Only when
 * collectInput returns true are both endpoints passed to WorkspaceController.addDependency, and
 * the interaction is shown the operation result. On false nothing is changed and nothing is shown.
 * The interaction also acts as the UI adapter for the base class.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.NavigationStateProvider;
import com.landavex.sonargraph.core.controllerinterface.system.WorkspaceController;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class WorkspaceDependencyCommand extends SoftwareSystemTransactionalCommand
{
    public interface WorkspaceDependencyInteraction extends NavigationStateProvider
    {
        boolean collectInput(WorkspaceDependencyEndpoints data);

        void showResult(OperationResult result);
    }

    /**
     * Getters are package-private, so only this package reads the chosen endpoints; outside code
     * can only set them.
     */
    public static final class WorkspaceDependencyEndpoints implements CommandData
    {
        private IWorkspaceDependencyElement from;
        private IWorkspaceDependencyElement to;

        /**
         * Both ends are set together and must be distinct instances, so one call cannot ask for a
         * self-dependency while assertions are enabled.
         */
        public void setEndpoints(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
        {
            assert from != null : "Parameter 'from' of method 'setEndpoints' must not be null";
            assert to != null : "Parameter 'to' of method 'setEndpoints' must not be null";
            assert from != to : "Same instance";

            this.from = from;
            this.to = to;
        }

        /**
         * Must be called only after setEndpoints; a collectInput that returns true without setting
         * endpoints fails this assertion.
         */
        IWorkspaceDependencyElement getFrom()
        {
            assert from != null : "'m_from' of method 'getFrom' must not be null";
            return from;
        }

        IWorkspaceDependencyElement getTo()
        {
            assert to != null : "'m_to' of method 'getTo' must not be null";
            return to;
        }
    }

    private final WorkspaceDependencyInteraction m_interaction;

    public WorkspaceDependencyCommand(ISoftwareSystemProvider provider, WorkspaceDependencyInteraction interaction)
    {
        super(interaction, provider);
        assert interaction != null : "Parameter 'interaction' of method 'CreateWorkspaceDependencyCommand' must not be null";

        m_interaction = interaction;
    }

    @Override
    public CommandId getId()
    {
        return CoreCommandId.CREATE_MANUAL_WORKSPACE_DEPENDENCY;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final WorkspaceDependencyEndpoints data = new WorkspaceDependencyEndpoints();
        // A true return is the interaction's promise that both endpoints were set.
        if (m_interaction.collectInput(data))
        {
            final OperationResult result = getSystemProvider().getSoftwareSystem().getExtension(WorkspaceController.class).addDependency(workerContext, data.getFrom(), data.getTo());
            m_interaction.showResult(result);
        }
    }
}
