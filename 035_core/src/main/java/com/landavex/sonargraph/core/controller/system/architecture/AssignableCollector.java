/*
 * Walks a named-element tree and gathers the elements that can be placed in an architecture
 * artifact. An assignable element is collected only if it is marked assignable, not excluded and
 * not deleted by refactoring. The walk does not go below any assignable element, whether or not it
 * was collected. Results come back as a read-only list in visit order.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AssignableCollector extends NamedElementVisitor
{
    /**
     * The capacity of 4096 only presizes the list; it grows past that as needed.
     */
    private final List<IAssignableToArtifact> m_assignables = new ArrayList<>(4096);

    @Override
    public void visitNamedElement(final NamedElement element)
    {
        // The descent stops at the first assignable on each path: an assignable's children are
        // never visited, so assignables nested inside it are never collected.
        if (element instanceof IAssignableToArtifact)
        {
            final IAssignableToArtifact assignable = (IAssignableToArtifact) element;

            if (assignable.isAssignable() && !(element.isExcluded()) && !element.getRefactoringState().hasBeenDeleted())
            {
                m_assignables.add(assignable);
            }
        }
        else
        {
            visitChildrenOf(element);
        }
    }

    public List<IAssignableToArtifact> getAssignables()
    {
        // Returns a read-only view of the live list, so it reflects elements added by any later
        // visits with this collector.
        return Collections.unmodifiableList(m_assignables);
    }
}
