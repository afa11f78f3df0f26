/*
 * Signals that a graph view was loaded; it adds nothing to GraphViewEvent, so listeners tell it
 * apart only by its type.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.graphview.GraphViewOnDemand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class GraphViewLoadedEvent extends GraphViewEvent
{
    public GraphViewLoadedEvent(ISoftwareSystemProvider controller, GraphViewOnDemand owner)
    {
        super(controller, owner);
    }
}
