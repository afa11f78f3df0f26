package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Returns the to element in case if a given node is the from element, null in other case
 */
final class OutgoingConnectedProgrammingCollector extends ConnectedProgrammingElementCollector
{

    OutgoingConnectedProgrammingCollector()
    {
    }

    @Override
    ProgrammingElement getConnected(ProgrammingElement node, ParserDependency dependency)
    {
        assert node != null : "Parameter 'node' of method 'getConnectedNode' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'getConnectedNode' must not be null";

        // Identity comparison: a dependency whose source is another element, including an incoming
        // one, yields null.
        return dependency.getFrom() == node ? dependency.getTo() : null;
    }
}
