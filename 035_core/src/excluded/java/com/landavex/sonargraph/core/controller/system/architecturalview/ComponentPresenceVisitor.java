/*
 * Walks a named-element tree to learn whether it holds at least one component not marked deleted,
 * setting a flag that both done() and getFound() report.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.path.IComponent;

final class ComponentPresenceVisitor extends NamedElementVisitor
{
    private boolean found = false;

    @Override
    public boolean done()
    {
        return found;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        // A component branch never calls the base visit, so the component's content is not walked;
        // a deleted component leaves the flag false and the walk moves on.
        if (element instanceof IComponent)
        {
            if (element.getRefactoringState() != RefactoringState.DELETED)
            {
                found = true;
            }
        }
        else
        {
            super.visitNamedElement(element);
        }
    }

    final boolean getFound()
    {
        return found;
    }
}
