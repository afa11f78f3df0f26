package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.List;
import java.util.Set;

/**
 * Callback that receives the computed components in a single call.
 */
public interface IConnectedComponentComputerAdapter
{
    /**
     * This is called when all connected components have been computed.
     *
     * @param components contains all computed components. Each component itself is a list containing the nodes
     *            of that component.
     */
    void components(Set<List<INode<?>>> components);
}
