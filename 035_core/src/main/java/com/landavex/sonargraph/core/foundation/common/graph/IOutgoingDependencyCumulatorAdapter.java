/*
 * Receives per-node depends-upon counts and fan-out values, plus graph-wide average and cumulative
 * component dependency figures and propagation cost; nodes are filtered by the inclusion check.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

public interface IOutgoingDependencyCumulatorAdapter extends IInclusionChecker
{
    void setDependsUpon(INode<?> node, int dependsUpon);

    void setAverageComponentDependency(float averageComponentDependency);

    void setPropagationCost(float propagationCost);

    void setFanOut(INode<?> node, float fanOut);

    void setCumulativeComponentDependency(int cumulativeComponentDependency);

    void setNormalizedCumulativeComponentDependency(float normalizedCumulativeComponentDependency);
}
