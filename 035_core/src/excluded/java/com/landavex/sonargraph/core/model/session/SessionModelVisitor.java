package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Base visitor for the session model. Session elements arrive through visitSessionElement, so
 * visitNamedElement is final and only asserts.
 */
public abstract class SessionModelVisitor implements ArtifactNodeFilter.IVisitor, SessionElement.IVisitor
{
    /**
     * Returning true stops child iteration; it is checked before each child, so the current child
     * finishes first.
     */
    protected boolean done()
    {
        return false;
    }

    /**
     * Visit a child.
     *
     * @param parent of the child
     * @param child to be checked
     * @return {@code true} if the child should be visited, {@code false} otherwise.
     */
    protected boolean visitChild(NamedElement parent, NamedElement child)
    {
        return true;
    }

    //Must not be overwritten, call visitSessionElement instead
    @Override
    public final void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        assert false : "Unexpected element: " + element;
    }

    @Override
    public void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        for (NamedElement next : element.getChildren())
        {
            if (done())
            {
                break;
            }

            if (visitChild(element, next))
            {
                next.accept(this);
            }
        }
    }

    @Override
    public void visitSessionElement(SessionElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitSessionNode' must not be null";

        //by default visits all children
        visitChildrenOf(element);
    }

    @Override
    public void visitArtifactNodeFilter(ArtifactNodeFilter element)
    {
        // Filters end the descent here; their children are not visited.
        assert element != null : "Parameter 'element' of method 'visitArtifactNodeFilter' must not be null";
        //does nothing
    }

}
