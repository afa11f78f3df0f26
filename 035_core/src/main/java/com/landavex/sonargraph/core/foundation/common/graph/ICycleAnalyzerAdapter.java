/*
 * Supplies nodes and a cyclic test to a cycle analysis and receives each node's group index and
 * level; calculateLevels returns true unless overridden.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.Collection;

public interface ICycleAnalyzerAdapter
{
    public static final int DEFAULT_LEVEL = 1;

    public static final int UNDEFINED_GROUP_INDEX = -1;

    Collection<? extends INode<?>> getNodes();

    default boolean calculateLevels()
    {
        return true;
    }

    boolean isCyclic(INode<?> node);

    void setGroupIndex(INode<?> node, int groupIndex, boolean cyclic);

    int getGroupIndex(INode<?> node);

    void setLevel(INode<?> node, int level);
}
