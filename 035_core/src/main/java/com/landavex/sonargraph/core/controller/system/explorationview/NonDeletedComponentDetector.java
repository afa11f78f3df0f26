/*
 * Visits a named-element tree to find out whether it holds any component whose refactoring state
 * is not DELETED. Callers pass it to accept and then read containsNonDeletedComponents. Components
 * are treated as leaves, and all other elements are handed to the superclass visit.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.path.IComponent;

final class NonDeletedComponentDetector extends NamedElementVisitor
{

    private boolean m_containsNonDeletedComponents = false;

    @Override
    public boolean done()
    {
        // Becomes true at the first non-deleted component and is never cleared afterwards.
        return m_containsNonDeletedComponents;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        // A component is checked but never passed on to super, so nothing below it is visited,
        // whatever its state.
        if (element instanceof IComponent)
        {
            if (element.getRefactoringState() != RefactoringState.DELETED)
            {
                m_containsNonDeletedComponents = true;
            }
        }
        else
        {
            super.visitNamedElement(element);
        }
    }

    final boolean containsNonDeletedComponents()
    {
        return m_containsNonDeletedComponents;
    }
}
