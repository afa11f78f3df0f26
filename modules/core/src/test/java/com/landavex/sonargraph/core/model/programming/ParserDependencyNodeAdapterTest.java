/*
 * Checks that removing only derived edges from a parser dependency node keeps an edge that carries
 * a dependency added straight onto it. A small concrete programming element subclass gives each of
 * the two node adapters an element to wrap, and a single edge joins the two adapters.
 */
package com.landavex.sonargraph.core.model.programming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.api.model.PluginDependency;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import org.junit.Test;

public final class ParserDependencyNodeAdapterTest
{
    /**
     * Smallest concrete programming element: short name taken from the constructor, no refactoring
     * state, one source element, and not a member.
     */
    private static final class PlainElement extends ProgrammingElement
    {
        private PlainElement(final NamedElement parent, final String shortName)
        {
            super(parent);
            setShortName(shortName);
        }

        @Override
        public RefactoringState getRefactoringState()
        {
            return RefactoringState.NONE;
        }

        @Override
        public int getSourceElementCount()
        {
            return 1;
        }

        @Override
        public boolean isMember()
        {
            return false;
        }
    }

    @Test
    public void directEdgeIsKeptWhenDerivedEdgesAreRemoved()
    {
        final SoftwareSystem system = new SoftwareSystem();
        final PlainElement a = new PlainElement(system, "A");
        final PlainElement b = new PlainElement(system, "B");
        final ParserDependencyNodeAdapter from = new ParserDependencyNodeAdapter(a);
        final ParserDependencyNodeAdapter to = new ParserDependencyNodeAdapter(b);
        final ParserDependencyEdgeAdapter<ParserDependencyNodeAdapter> edge = new ParserDependencyEdgeAdapter<>(from, to);
        // The edge now carries one plugin dependency between the two elements, so it is no derived
        // edge.
        edge.addDependency(new PluginDependency(a, b, "plugin", "Uses", true, true, true));
        // Registered as outgoing on the source node only; the target's incoming count is checked
        // below.
        from.addOutgoingEdge(edge);

        // removeEdges(true) is expected to remove nothing, so its result is empty and the target
        // keeps its single incoming edge.
        assertTrue(from.removeEdges(true).isEmpty());
        assertEquals(1, to.getNumberOfIncomingEdges());
    }
}
