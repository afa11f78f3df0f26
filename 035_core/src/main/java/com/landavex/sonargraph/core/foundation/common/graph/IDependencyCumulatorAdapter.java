package com.landavex.sonargraph.core.foundation.common.graph;

import java.util.Collection;

/**
 * Adapter to interact between dependency cumulator implementations and clients. 
 */
public interface IDependencyCumulatorAdapter
{
    /** 
     * @return the nodes for which to calculate the information.
     */
    Collection< ? extends INode< ? >> getNodes();

    /**
     * Per-node results arrive through the setters that take a node. The setters without a node
     * carry one value for the whole node set.
     */
    void setUsedFrom(INode< ? > node, int usedFrom);

    void setDependsUpon(INode< ? > node, int dependsUpon);

    void setAverageComponentDependency(float value);

    void setRelativeAverageComponentDependency(float percent);

    void setFanIn(INode< ? > node, float fanIn);

    void setFanOut(INode< ? > node, float fanOut);

    void setCumulativeComponentDependency(int ccd);

    void setNormalizedCumulativeComponentDependency(float ncd);

    void setNumberOfComponents(int nbrComponents);
}
