/*
 * Decides whether a given node takes part in an analysis.
 */
package com.landavex.sonargraph.core.foundation.common.graph;

public interface IInclusionChecker
{
    boolean isNodeIncluded(INode<?> node);
}
