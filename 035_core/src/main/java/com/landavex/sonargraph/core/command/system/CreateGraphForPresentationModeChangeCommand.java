/*
 * Command that derives a new graph representation from an existing one for a different
 * presentation mode, using the graph representation extension of the current software system. The
 * previous representation and the target mode are fixed at construction. isEnabled adds a check
 * that the previous representation has main nodes, and internalRun stores the created graph
 * through the inherited setRepresentation.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IGraphRepresentationExtension;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.Result;

public final class CreateGraphForPresentationModeChangeCommand extends CreateRepresentationCommand<GraphRepresentation>
{
    private final GraphRepresentation m_previousRepresentation;
    private final PresentationMode m_presentationMode;

    public CreateGraphForPresentationModeChangeCommand(ISoftwareSystemProvider controller, GraphRepresentation previousRepresentation,
            PresentationMode presentationMode)
    {
        super(controller);
        assert previousRepresentation != null : "Parameter 'previousRepresentation' of method 'CreateTreeForProgrammingElementCollectionModeChangeCommand' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'CreateGraphForPresentationModeChangeCommand' must not be null";

        m_previousRepresentation = previousRepresentation;
        m_presentationMode = presentationMode;
    }

    @Override
    public Result isEnabled()
    {
        final Result enabled = super.isEnabled();

        // The main-node check runs only after the base checks pass, so the result holds either the
        // base errors or this single message, never both.
        if (enabled.isSuccess() && m_previousRepresentation.getMainNodes().isEmpty())
        {
            enabled.addErrorMessage("No main path nodes to modify the tree");
        }

        return enabled;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_GRAPH_REPRESENTATION_FOR_PRESENTATION_MODE_CHANGE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // The extension receives the previous representation and the mode, and its result becomes
        // this command's representation through setRepresentation.
        setRepresentation(getController().getSoftwareSystem().getExtension(IGraphRepresentationExtension.class)
                .createRepresentationForPresentationModeChange(workerContext, m_previousRepresentation, m_presentationMode));
    }
}
