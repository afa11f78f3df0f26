/*
 * Maps a dependency to the element at its other end for incoming searches. It returns the source
 * when the given node is the dependency's target, and null otherwise, so the node's outgoing
 * dependencies contribute no connected element.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/** this class collects the "inner connections" of incoming connection results for the {@link IncomingConnectedNodeRunner}. **/
final class IncomingNodeConnector extends ConnectedElementCollector
{
    @Override
    ProgrammingElement getConnectedElement(ProgrammingElement node, ParserDependency dependency)
    {
        assert node != null : "Parameter 'node' of method 'getConnected' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'getConnected' must not be null";

        if (dependency.getTo() == node)
        {
            return dependency.getFrom();
        }
        return null;
    }
}
