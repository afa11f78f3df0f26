/*
 * Decides whether an element tree holds at least one programming element that is not excluded.
 * Create it with the flat flag, pass it to an element's accept, then read include(). Containers
 * are searched by recursing through their children, and the search stops once a match is found.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

final class IncludedInDeleteRefactoringVisitor extends NamedElementVisitor
{
    private final boolean m_flat;
    private boolean m_included;

    IncludedInDeleteRefactoringVisitor(final boolean isFlat)
    {
        m_flat = isFlat;
    }

    @Override
    public void visitNamedElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        // After a match, later visits do nothing, so the result can only go from false to true.
        if (!m_included)
        {
            // In flat mode, elements that offer recursion are checked through their flat
            // programming-element list, ending at the first element that is not excluded.
            if (m_flat && PhysicalImpactDependencyEndpointCollector.isElementOfferingRecursive(element))
            {
                for (final ProgrammingElement programmingElement : PhysicalImpactDependencyEndpointCollector
                        .getProgrammingElementsFlat(element))
                {
                    if (!programmingElement.isExcluded())
                    {
                        m_included = true;
                        break;
                    }
                }
            }
            else
            {
                // Programming elements are leaves here: the answer is read straight from their own
                // excluded flag.
                if (element instanceof ProgrammingElement || element instanceof LogicalProgrammingElement)
                {
                    m_included = !element.isExcluded();
                }
                else
                {
                    // Any other element recurses through accept, which calls back into this method
                    // for each child.
                    for (final NamedElement namedElement : element.getAllChildren())
                    {
                        namedElement.accept(this);
                    }
                }
            }
        }
    }

    /**
     * Valid only after accept has run; false if nothing visited was included.
     */
    final boolean include()
    {
        return m_included;
    }
}
