/*
 * Walks a named element tree and collects the elements that can be assigned to artifacts, keeping
 * those that are assignable, not excluded and not deleted by refactoring. Descent stops at every
 * assignable-type element whether or not it is kept, so its children are never visited; other
 * elements are walked through visitChildrenOf.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AssignableElementCollector extends NamedElementVisitor
{
    private final List<IAssignableToArtifact> assignables = new ArrayList<>(4096);

    @Override
    public void visitNamedElement(final NamedElement element)
    {
        if (element instanceof IAssignableToArtifact)
        {
            final IAssignableToArtifact assignable = (IAssignableToArtifact) element;
            if (assignable.isAssignable() && !element.isExcluded() && !element.getRefactoringState().hasBeenDeleted())
            {
                assignables.add(assignable);
            }
        }
        else
        {
            visitChildrenOf(element);
        }
    }

    public List<IAssignableToArtifact> getAssignables()
    {
        // Returns a read-only view of the live list, so elements collected by later visits also
        // show up in it.
        return Collections.unmodifiableList(assignables);
    }

}
