/*
 * Collects programming elements for a transitive focus by widening each added element to all
 * relevant programming elements of its leaf node in the representation. A shared already-seen set
 * lets each element enter the in or out set at most once over the collector's lifetime, even after
 * it has been consumed. Repeated rounds of adding and consuming therefore end once no new elements
 * turn up.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.set.hash.THashSet;

import java.util.Set;

final class FocusTransitivelyCollectorLeafBased extends FocusTransitivelyCollector
{
    private final ExplorationViewRepresentation m_representation;

    /**
     * Never cleared, unlike m_in and m_out, so a consumed element is not returned again, and an
     * element first added as in never also shows up as out.
     */
    private final Set<ProgrammingElement> m_alreadySeen = new THashSet<>();

    private Set<ProgrammingElement> m_in = new THashSet<>();
    private Set<ProgrammingElement> m_out = new THashSet<>();

    FocusTransitivelyCollectorLeafBased(final ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'TransitivelyCollector' must not be null";
        m_representation = representation;
    }

    @Override
    void addIn(final ProgrammingElement in)
    {
        assert in != null : "Parameter 'in' of method 'addIn' must not be null";
        // The element must have a leaf node in the representation; the assert checks this only
        // when assertions are enabled.
        final ArchitecturalViewNode leaf = m_representation.getLeafNode(in);
        assert leaf != null : "Parameter 'leaf' of method 'addIn' must not be null for: " + in.getDebugInfo();
        for (final ProgrammingElement next : leaf.getRelevantProgrammingElements())
        {
            // Set.add returns false for an element already seen. Example: adding X, whose leaf
            // covers {X, Y}, puts both into m_in; adding Y afterwards adds nothing.
            if (m_alreadySeen.add(next))
            {
                m_in.add(next);
            }
        }
    }

    @Override
    void addOut(final ProgrammingElement out)
    {
        assert out != null : "Parameter 'in' of method 'addOut' must not be null";
        final ArchitecturalViewNode leaf = m_representation.getLeafNode(out);
        assert leaf != null : "Parameter 'leaf' of method 'addOut' must not be null: " + out.getDebugInfo();
        for (final ProgrammingElement next : leaf.getRelevantProgrammingElements())
        {
            if (m_alreadySeen.add(next))
            {
                m_out.add(next);
            }
        }
    }

    @Override
    Set<ProgrammingElement> consumeIn()
    {
        // The set is swapped out rather than cleared, so the returned set stays usable while later
        // additions go into a fresh set.
        final Set<ProgrammingElement> in = m_in;
        m_in = new THashSet<>();
        return in;
    }

    @Override
    Set<ProgrammingElement> consumeOut()
    {
        final Set<ProgrammingElement> out = m_out;
        m_out = new THashSet<>();
        return out;
    }

    @Override
    boolean isEmpty()
    {
        // Reports only what is waiting to be consumed; the already-seen set does not count.
        if (m_in.isEmpty() && m_out.isEmpty())
        {
            return true;
        }
        return false;
    }
}
