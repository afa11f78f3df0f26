/*
 * Receives per-node used-from counts and fan-in percentages, and filters nodes through the
 * inherited inclusion check.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

public interface IIncomingDependencyCumulatorAdapter extends IInclusionChecker
{
    void setUsedFrom(INode<?> node, int usedFrom);

    void setFanIn(INode<?> node, float fanIn);

    @Override
    boolean isNodeIncluded(INode<?> node);
}
