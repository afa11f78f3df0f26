/*
 * Sorts programming elements reached while following dependencies into an incoming set and an
 * outgoing set. A shared seen set records each element once, in whichever direction first added
 * it. That set is kept across consume calls, so an element handed out in one batch is not reported
 * again in a later batch. consumeIn and consumeOut hand over the current batch and start an empty
 * one, and isEmpty tells whether both pending batches are empty.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.set.hash.THashSet;

import java.util.Set;

final class FocusTransitivelyCollectorProgrammingElementBased extends FocusTransitivelyCollector
{
    /**
     * This set is never cleared, not even by the consume methods, so an element that was once
     * added is rejected later from either direction.
     */
    private final Set<ProgrammingElement> m_alreadySeen = new THashSet<ProgrammingElement>();

    private Set<ProgrammingElement> m_in;
    private Set<ProgrammingElement> m_out;

    FocusTransitivelyCollectorProgrammingElementBased()
    {
        m_in = new THashSet<ProgrammingElement>();
        m_out = new THashSet<ProgrammingElement>();
    }

    @Override
    void addIn(ProgrammingElement in)
    {
        assert in != null : "Parameter 'in' of method 'addIn' must not be null";

        if (m_alreadySeen.add(in))
        {
            m_in.add(in);
        }
    }

    @Override
    void addOut(ProgrammingElement out)
    {
        assert out != null : "Parameter 'in' of method 'addOut' must not be null";

        if (m_alreadySeen.add(out))
        {
            m_out.add(out);
        }
    }

    @Override
    Set<ProgrammingElement> consumeIn()
    {
        // Swapping in a new set rather than clearing the old one leaves the returned set intact
        // for the caller while later adds go into the fresh one.
        final Set<ProgrammingElement> in = m_in;
        m_in = new THashSet<ProgrammingElement>();
        return in;
    }

    @Override
    Set<ProgrammingElement> consumeOut()
    {
        final Set<ProgrammingElement> out = m_out;
        m_out = new THashSet<ProgrammingElement>();
        return out;
    }

    @Override
    boolean isEmpty()
    {
        if (m_in.isEmpty() && m_out.isEmpty())
        {
            return true;
        }
        return false;
    }
}
