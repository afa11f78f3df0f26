/*
 * Walks a dependency backwards: given the element the dependency points to, it returns the source.
 * For a dependency that does not target that element, it returns null.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

final class IncomingConnectedProgrammingCollector extends ConnectedProgrammingElementCollector
{

    @Override
    ProgrammingElement getConnected(final ProgrammingElement node, final ParserDependency dependency)
    {
        assert node != null : "Parameter 'node' of method 'getConnected' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'getConnected' must not be null";

        // This compares by identity, not by equals.
        if (dependency.getTo() == node)
        {
            return dependency.getFrom();
        }
        return null;
    }
}
