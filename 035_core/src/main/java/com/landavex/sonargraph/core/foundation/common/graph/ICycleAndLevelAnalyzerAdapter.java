/*
 * Gives a generic analysis each node's neighbours in both directions and receives cycle group ids
 * and levels.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.Collection;

public interface ICycleAndLevelAnalyzerAdapter<T>
{
    Collection<T> getIncoming(T target);

    Collection<T> getOutgoing(T target);

    void setIsCyclic(T nodeIdentifier, int cycleGroupId);

    void setLevel(T nodeIdentifier, int level);
}
