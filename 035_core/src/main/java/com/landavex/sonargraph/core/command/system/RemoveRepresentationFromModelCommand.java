/*
 * Removes one representation from the software system model. Two flags are passed on: whether a
 * removal event is fired and whether slave representations are removed too. internalRun picks the
 * extension by the representation's runtime type: balanced dependency representations go to
 * IBalancedDependencyRepresentationExtension, and every other representation goes to
 * INodeAndEdgeRepresentationExtension. The command is enabled only while the controller still has
 * a software system, and it is not undoable.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IBalancedDependencyRepresentationExtension;
import com.landavex.sonargraph.core.controllerinterface.system.INodeAndEdgeRepresentationExtension;
import com.landavex.sonargraph.core.model.representation.BalancedDependencyRepresentation;
import com.landavex.sonargraph.core.model.representation.Representation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Result;

public final class RemoveRepresentationFromModelCommand extends SonargraphCommand
{
    private final Representation m_representation;
    private final boolean m_fireRepresentationRemovedEvent;
    private final boolean m_removeSlaveRepresentations;

    public RemoveRepresentationFromModelCommand(ISoftwareSystemProvider provider, Representation representation,
            boolean fireRepresentationRemovedEvent, boolean removeSlaveRepresentations)
    {
        super(provider);
        assert representation != null : "Parameter 'representation' of method 'RemoveRepresentationFromModelCommand' must not be null";
        // The representation must still be valid when the command is created. With assertions
        // enabled, an invalid one fails here rather than at run time.
        assert representation.isValid() : "Cannot remove invalid representation: " + representation.getName();

        m_representation = representation;
        m_fireRepresentationRemovedEvent = fireRepresentationRemovedEvent;
        m_removeSlaveRepresentations = removeSlaveRepresentations;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.REMOVE_REPRESENTATION_FROM_MODEL;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // This instanceof test is the only dispatch, so any representation type that is not a
        // BalancedDependencyRepresentation goes to the node-and-edge extension.
        if (m_representation instanceof BalancedDependencyRepresentation)
        {
            getController().getSoftwareSystem().getExtension(IBalancedDependencyRepresentationExtension.class)
                    .removeRepresentation(m_representation, m_fireRepresentationRemovedEvent, m_removeSlaveRepresentations);
        } else
        {
            getController().getSoftwareSystem().getExtension(INodeAndEdgeRepresentationExtension.class).removeRepresentation(m_representation,
                    m_fireRepresentationRemovedEvent, m_removeSlaveRepresentations);
        }
    }

    @Override
    public Result isEnabled()
    {
        // Builds a fresh Result instead of calling super.isEnabled, so only the presence of the
        // software system is checked.
        Result result = new Result();

        if (!getController().hasSoftwareSystem())
        {
            result.addErrorMessage("System no longer available");
        }
        return result;
    }
}
