/*
 * Visitor that records whether any visited named element implements IClearable; callers read the
 * answer through containsClearables after the visit.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.IClearable;

/**
 * Internal visitor to determine, if a rooted model contains clearables
 */
public final class ClearableDetector extends NamedElementVisitor
{

    private boolean m_containsClearables;

    /**
     * Reports done as soon as a clearable has been seen, so a traversal that checks this flag can
     * stop early.
     */
    @Override
    public boolean done()
    {
        return m_containsClearables;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        // A clearable element only sets the flag and is not handed to the base handling; all other
        // elements are.
        if (element instanceof IClearable)
        {
            m_containsClearables = true;
        }
        else
        {
            super.visitNamedElement(element);
        }
    }

    final boolean containsClearables()
    {
        return m_containsClearables;
    }

}
