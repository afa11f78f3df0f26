/*
 * Extension that, given a set of representation nodes, returns the representation edges among them
 * that are violations.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.element.IExtension;

import java.util.Collection;

public interface IDependenciesProvider extends IExtension
{
    enum Option
    {
        ARCHITECTURE_RELEVANT_ONLY, VIOLATIONS_ONLY;
    }

    Collection<RepresentationEdge<RepresentationNode>> getViolatingEdges(Collection<RepresentationNode> nodesToCheck);
}
