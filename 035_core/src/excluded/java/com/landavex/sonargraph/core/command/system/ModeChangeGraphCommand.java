/*
 * Command that rebuilds an existing graph representation for a different presentation mode.
 * createResult adds a precondition that the previous graph has main nodes. runInContext asks the
 * system's GraphRepresentationProvider for an updated graph built from the previous one and the
 * new mode, then stores it as this command's representation.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.GraphRepresentationProvider;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class ModeChangeGraphCommand extends AbstractRepresentationCommand<GraphRepresentation>
{

    /**
     * Source graph; whether its main nodes are empty decides in createResult whether the command
     * can run.
     */
    private final GraphRepresentation previousRepresentation;
    private final PresentationMode presentationMode;

    public ModeChangeGraphCommand(ISoftwareSystemProvider softwareSystemProvider, GraphRepresentation previousRepresentation,
            PresentationMode presentationMode)
    {
        super(softwareSystemProvider);

        assert previousRepresentation != null : "Parameter 'previousRepresentation' of method 'CreateTreeForProgrammingElementCollectionModeChangeCommand' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'CreateGraphForPresentationModeChangeCommand' must not be null";

        this.previousRepresentation = previousRepresentation;
        this.presentationMode = presentationMode;
    }

    @Override
    public Result createResult()
    {
        // The main-node check is made only when the inherited checks succeed, so a failing parent
        // result is returned without this extra message.
        final Result enabled = super.createResult();
        if (enabled.isSuccess())
        {
            if (previousRepresentation.getMainNodes().isEmpty())
            {
                enabled.addErrorMessage("No main path nodes to modify the tree");
            }
        }
        return enabled;
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.CREATE_GRAPH_REPRESENTATION_FOR_PRESENTATION_MODE_CHANGE;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // Unlike the from-scratch commands, no main nodes or properties are passed here, only the
        // previous representation and the new mode.
        final GraphRepresentation newGraph = getProvider().getSoftwareSystem().getExtension(GraphRepresentationProvider.class)
                .updateGraphRepresentation(workerContext, previousRepresentation, presentationMode);
        setRepresentation(newGraph);
    }

}
