/*
 * Switches an existing graph representation to another presentation mode by handing it to the
 * software system's GraphRepresentationExtension, which builds a new representation. Enablement
 * adds one check to the base checks: the previous representation must have main nodes. Execution
 * stores the new representation with setRepresentation, so each instance runs once; after that the
 * base createResult reports it as already created. The position for the new view is the UI
 * adapter's navigation depth, passed as the target index.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.controllerinterface.system.GraphRepresentationExtension;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public class GraphPresentationModeChangeCommand extends RepresentationCommand<GraphRepresentation>
{
    /**
     * Source of the mode change; this command only reads it and never replaces it.
     */
    private final GraphRepresentation previousRepresentation;
    private final PresentationMode presentationMode;

    public GraphPresentationModeChangeCommand(ISoftwareSystemProvider controller, IUserInterfaceAdapter userInterfaceAdapter, GraphRepresentation previousRepresentation,
            PresentationMode presentationMode)
    {
        super(controller, userInterfaceAdapter);
        assert previousRepresentation != null : "Parameter 'previousRepresentation' of method 'CreateTreeForProgrammingElementCollectionModeChangeCommand' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'CreateGraphForPresentationModeChangeCommand' must not be null";

        this.previousRepresentation = previousRepresentation;
        this.presentationMode = presentationMode;
    }

    @Override
    public Result createResult()
    {
        final Result enabled = super.createResult();
        // The main-node check runs only after the base checks succeeded, so this message never
        // stacks on top of an earlier error.
        if (enabled.isSuccess() && previousRepresentation.getMainNodes().isEmpty())
        {
            enabled.addErrorMessage("No main path nodes to modify the tree");
        }
        return enabled;
    }

    @Override
    public CommandId getId()
    {
        return CoreCommandId.CREATE_GRAPH_REPRESENTATION_FOR_PRESENTATION_MODE_CHANGE;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // setRepresentation asserts non-null, so the extension must return a representation here
        // for the command to finish cleanly.
        setRepresentation(getSystemProvider().getSoftwareSystem().getExtension(GraphRepresentationExtension.class)
                .changePresentationMode(workerContext, previousRepresentation, presentationMode, getTargetIndex()));
    }
}
