/*
 * Supplies a direction mode and start nodes, and receives each level of nodes and each connected
 * node visited.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.Collection;

public interface IConnectedNodeRunnerAdapter
{
    public enum Mode
    {
        IN, OUT;
    }

    Mode getMode();

    Collection<? extends INode<?>> getStartNodes();

    void aboutToProcessLevel(Collection<INode<?>> nodes);

    boolean visitConnectedNode(INode<?> node);
}
