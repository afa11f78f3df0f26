/*
 * Abstract base for graph view events that ties each event to the GraphViewOnDemand it concerns,
 * on top of the provider held by SoftwareSystemEvent.
 */
package com.landavex.sonargraph.core.model.event;

import com.landavex.sonargraph.core.model.graphview.GraphViewOnDemand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public abstract class GraphViewEvent extends SoftwareSystemEvent
{
    private final GraphViewOnDemand m_owner;

    public GraphViewEvent(ISoftwareSystemProvider controller, GraphViewOnDemand owner)
    {
        super(controller);

        assert owner != null : "Parameter 'owner' of method 'GraphViewEvent' must not be null";

        m_owner = owner;
    }

    /**
     * Final, so no subclass can change which owner is reported.
     */
    public final GraphViewOnDemand getOwner()
    {
        return m_owner;
    }

}
