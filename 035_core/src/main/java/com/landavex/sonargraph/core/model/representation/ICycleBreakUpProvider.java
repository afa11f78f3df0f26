/*
 * Extension point that maps a set of representation nodes to the edges it reports as violations.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.element.IExtension;

import java.util.Set;

public interface ICycleBreakUpProvider extends IExtension
{
    public Set<RepresentationEdge<RepresentationNode>> getViolations(Set<RepresentationNode> nodes);
}
