/*
 * Reusable holder for the two end points of a parser dependency; set fills both, reset clears
 * both, and the getters require the set state.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Contains the from and to element of a ParserDependency
 */
public final class ParserDependencyEndPoints
{
    private ProgrammingElement m_from;
    private ProgrammingElement m_to;

    public ParserDependencyEndPoints()
    {
    }

    public void reset()
    {
        m_from = null;
        m_to = null;
    }

    /**
     * Only m_from is checked; because set always assigns both fields and reset clears both, a
     * non-null from implies a non-null to.
     */
    public boolean isValid()
    {
        if (m_from != null)
        {
            return true;
        }

        return false;
    }

    public void set(ProgrammingElement from, ProgrammingElement to)
    {
        assert from != null : "Parameter 'from' of method 'set' must not be null";
        assert to != null : "Parameter 'to' of method 'set' must not be null";

        m_from = from;
        m_to = to;
    }

    public ProgrammingElement getFrom()
    {
        // Calling a getter after construction or reset trips this assertion; with assertions off,
        // it returns null.
        assert isValid() : "Not valid";

        return m_from;
    }

    public ProgrammingElement getTo()
    {
        assert isValid() : "Not valid";

        return m_to;
    }

    @Override
    public String toString()
    {
        if (m_from != null)
        {
            assert m_to != null : "'m_to' of method 'toString' must not be null";
            return m_from.getName() + " -> " + m_to.getName();
        }

        // Returned after construction or reset, when no end points are held.
        return "No endpoints set";
    }
}
