/*
 * Finds the neighbour of an element along a dependency in the outgoing direction. It returns the
 * dependency's target when the element is its source, and null otherwise.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

final class OutgoingConnectedNodeResolver extends ConnectedElementCollector
{

    @Override
    ProgrammingElement getConnectedElement(final ProgrammingElement node, final ParserDependency dependency)
    {
        assert node != null : "Parameter 'node' of method 'getConnectedNode' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'getConnectedNode' must not be null";

        // Compares with == rather than equals, so only the very same instance counts as the
        // source. A dependency entering node, or one that does not touch it, yields null.
        if (dependency.getFrom() == node)
        {
            return dependency.getTo();
        }
        return null;
    }
}
