/*
 * Extends a graph focus by handing the current graph and the selection to the software system's
 * IGraphRepresentationExtension. The onlyVisible flag both picks the command id and is passed on
 * to extendFocus.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IGraphRepresentationExtension;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.List;

public final class ExtendGraphFocusCommand extends ExtendFocusCommand<GraphRepresentation>
{
    /**
     * Fixed at construction, so one instance always reports the same id and runs the same mode.
     */
    private final boolean m_onlyVisible;

    public ExtendGraphFocusCommand(ISoftwareSystemProvider controller, GraphRepresentation currentRepresentation, List<Element> selection, boolean onlyVisible)
    {
        super(controller, currentRepresentation, selection);
        m_onlyVisible = onlyVisible;
    }

    @Override
    public ICommandId getId()
    {
        // true gives EXTEND_GRAPH_FOCUS_WITH_ONLY_VISIBLE and false gives EXTEND_GRAPH_FOCUS, so
        // the two modes stay distinct commands.
        if (m_onlyVisible)
        {
            return CoreCommandId.EXTEND_GRAPH_FOCUS_WITH_ONLY_VISIBLE;
        }

        return CoreCommandId.EXTEND_GRAPH_FOCUS;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // setRepresentation asserts that the graph returned here is not null.
        final GraphRepresentation extendedFocus = getController().getSoftwareSystem().getExtension(IGraphRepresentationExtension.class)
                .extendFocus(workerContext, getCurrentRepresentation(), getSelection(), m_onlyVisible);
        // Stores the extended graph so callers can read it through getRepresentation.
        setRepresentation(extendedFocus);
    }
}
