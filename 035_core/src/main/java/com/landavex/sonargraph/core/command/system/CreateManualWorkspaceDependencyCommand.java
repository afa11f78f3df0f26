/*
 * Creates a manual dependency between two workspace elements chosen through an interaction.
 * internalRun hands an empty WorkspaceDependencyData to collect. If that returns true, the
 * workspace extension creates the dependency from the chosen source to the chosen target, and the
 * interaction receives the resulting OperationResult. If collect returns false, no dependency is
 * created and no result is reported.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class CreateManualWorkspaceDependencyCommand extends SoftwareSystemBasedCommand<CreateManualWorkspaceDependencyCommand.IInteraction>
{
    public static final class WorkspaceDependencyData implements ICommandInteractionData
    {
        private IWorkspaceDependencyElement m_from;
        private IWorkspaceDependencyElement m_to;

        /**
         * Both ends must be non-null and distinct instances. The check compares references, so two
         * equal but separate objects pass.
         */
        public void setEndpoints(IWorkspaceDependencyElement from, IWorkspaceDependencyElement to)
        {
            assert from != null : "Parameter 'from' of method 'setEndpoints' must not be null";
            assert to != null : "Parameter 'to' of method 'setEndpoints' must not be null";
            assert from != to : "Same instance";
            m_from = from;
            m_to = to;
        }

        /**
         * Asserts that setEndpoints was called first; getTo has the same precondition.
         */
        IWorkspaceDependencyElement getFrom()
        {
            assert m_from != null : "'m_from' of method 'getFrom' must not be null";
            return m_from;
        }

        IWorkspaceDependencyElement getTo()
        {
            assert m_to != null : "'m_to' of method 'getTo' must not be null";
            return m_to;
        }
    }

    public interface IInteraction extends ICommandInteraction
    {
        /**
         * Returns false to cancel. When it returns true, it must have called setEndpoints, because
         * getFrom and getTo assert that both ends are set.
         */
        boolean collect(WorkspaceDependencyData data);

        void processWorkspaceDependencyCreationResult(OperationResult result);
    }

    public CreateManualWorkspaceDependencyCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_MANUAL_WORKSPACE_DEPENDENCY;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final WorkspaceDependencyData data = new WorkspaceDependencyData();
        if (getInteraction().collect(data))
        {
            // The extension is looked up from the controller's current software system. The result
            // is passed on whether or not creation succeeded.
            final OperationResult result = getController().getSoftwareSystem().getExtension(IWorkspaceExtension.class).createManualDependency(workerContext, data.getFrom(), data.getTo());
            getInteraction().processWorkspaceDependencyCreationResult(result);
        }
    }
}
