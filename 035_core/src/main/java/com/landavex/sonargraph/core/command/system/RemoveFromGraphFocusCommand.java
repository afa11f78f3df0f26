package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controller.system.GraphRepresentationExtension;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.List;

/**
 * Removes the selected elements from the focus of a graph representation. The resulting
 * representation can be read afterwards through getRepresentation.
 */
public class RemoveFromGraphFocusCommand extends RemoveFromFocusCommand<GraphRepresentation>
{
    public RemoveFromGraphFocusCommand(ISoftwareSystemProvider provider, GraphRepresentation currentRepresentation,
            List<Element> elementsToRemoveFromFocus)
    {
        super(provider, currentRepresentation, elementsToRemoveFromFocus);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.REMOVE_FROM_GRAPH_FOCUS;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        // The graph extension computes the result from the current representation and the
        // selection. Storing it below meets the base class precondition for getRepresentation.
        final GraphRepresentation representation = getController().getSoftwareSystem().getExtension(GraphRepresentationExtension.class)
                .removeFromFocus(workerContext, getCurrentRepresentation(), getSelection());
        setRepresentation(representation);
    }
}
