/*
 * Adds a dependency between two workspace elements that are picked by hand. The interaction fills
 * a ManualDependencyData with both endpoints. If it returns true, the software system's
 * WorkspaceController defines the dependency from the first element to the second, and the
 * OperationResult is handed back to the interaction. Nothing happens when the interaction
 * declines.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.WorkspaceController;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class CreateManualDependencyCommand extends SoftwareSystemBasedCommand<CreateManualDependencyCommand.ManualDependencyInteraction>
{
    /**
     * Holds the two endpoints between prepareData and the controller call. Both stay null until
     * setEndpoints runs, so the getters may only be read after a successful prepareData.
     */
    public static final class ManualDependencyData implements CommandData
    {
        private IWorkspaceDependencyElement from;
        private IWorkspaceDependencyElement to;

        /**
         * Sets both endpoints together. The assertions require non-null values and two distinct
         * instances, so a dependency of an element on itself is rejected when assertions are
         * enabled.
         */
        public void setEndpoints(final IWorkspaceDependencyElement from, final IWorkspaceDependencyElement to)
        {
            assert from != null : "Parameter 'from' of method 'setEndpoints' must not be null";
            assert to != null : "Parameter 'to' of method 'setEndpoints' must not be null";
            assert from != to : "Same instance";

            this.from = from;
            this.to = to;
        }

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

    public interface ManualDependencyInteraction extends CommandInteraction
    {
        /**
         * Returns false to cancel. On true the data must have its endpoints set, since both
         * getters assert they are non-null.
         */
        boolean prepareData(final ManualDependencyData data);

        void handleResult(final OperationResult isSuccess);
    }

    public CreateManualDependencyCommand(final ISoftwareSystemProvider provider, final ManualDependencyInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getCommandId()
    {
        return CoreCommandId.CREATE_MANUAL_WORKSPACE_DEPENDENCY;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final ManualDependencyData data = new ManualDependencyData();

        if (getInteraction().prepareData(data))
        {
            final OperationResult result = getProvider().getSoftwareSystem().getExtension(WorkspaceController.class)
                    .defineDependency(workerContext, data.getFrom(), data.getTo());
            getInteraction().handleResult(result);
        }
    }
}
