/*
 * Signals that a graph view was unloaded; it adds nothing to GraphViewEvent, so listeners tell it
 * apart only by its type.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.graphview.GraphViewOnDemand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class GraphViewUnloadedEvent extends GraphViewEvent
{
    public GraphViewUnloadedEvent(ISoftwareSystemProvider controller, GraphViewOnDemand owner)
    {
        super(controller, owner);
    }
}
