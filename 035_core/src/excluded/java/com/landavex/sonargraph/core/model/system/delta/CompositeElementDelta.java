/*
 * Base for deltas that pair a baseline object of type B with a current object of type C and can
 * hold child deltas. The constructor takes an initial change. getChange refines an UNMODIFIED one
 * from the direct children through DeltaUtility and only checks consistency for ADDED and REMOVED.
 * getRecursiveChange looks through the whole subtree. Both results are cached, so children must be
 * attached before either is first called.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

abstract class CompositeElementDelta<B, C> extends NamedElementContainer implements ICompositeElementDelta<B, C>
{
    private final B m_baseline;
    private final C m_current;
    private Change m_change;
    private Change m_recursiveChange;
    /**
     * m_change starts non-null, so this flag, not a null check, records whether the refinement has
     * run.
     */
    private boolean m_changeHasBeenCalculated = false;

    protected CompositeElementDelta(NamedElement parent, B baseline, C current, Change change)
    {
        super(parent);
        assert (baseline != null || current != null) : "Either baseline or current or both must not be null";
        assert (change != null) : "Parameter 'change' of method 'CompositeElementDelta' must not be null";

        m_baseline = baseline;
        m_current = current;
        m_change = change;
    }

    @Override
    public B getBaseline()
    {
        return m_baseline;
    }

    @Override
    public C getCurrent()
    {
        return m_current;
    }

    @Override
    public Change getChange()
    {
        if (!m_changeHasBeenCalculated)
        {
            switch (m_change)
            {
                case UNMODIFIED:
                    // An initially UNMODIFIED delta becomes MODIFIED as soon as any direct child
                    // reports a change.
                    m_change = DeltaUtility.calculateChange(this, m_change);
                    break;
                case ADDED:
                    assert (m_baseline == null) : "Inconsistent change: baseline must be null";
                    break;
                case REMOVED:
                    assert (m_current == null) : "Inconsistent change: current must be null";
                    break;
                // Only UNMODIFIED, ADDED and REMOVED are accepted as the initial change; any other
                // value trips this assertion when assertions are enabled.
                default:
                    assert (false) : "Unsupported change: " + m_change.getStandardName();
            }
            m_changeHasBeenCalculated = true;
        }
        return m_change;
    }

    @Override
    public Change getRecursiveChange()
    {
        if (m_recursiveChange != null)
        {
            return m_recursiveChange;
        }
        // Reads the field rather than getChange(). An UNMODIFIED delta falls through to the
        // recursive scan, which calls getChange() itself and so refines it as well.
        if (m_change != Change.UNMODIFIED)
        {
            m_recursiveChange = m_change;
        }
        else
        {
            m_recursiveChange = DeltaUtility.calculateChangeRecursively(this);
        }
        return m_recursiveChange;
    }
}
