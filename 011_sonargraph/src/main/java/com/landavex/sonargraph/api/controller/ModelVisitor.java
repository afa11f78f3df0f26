package com.landavex.sonargraph.api.controller;

import com.landavex.sonargraph.api.model.INamedElementAccess;

/**
 * A basic model visitor which traverses the given model's parser model.
 */
public abstract class ModelVisitor implements INamedElementAccess.INamedElementAccessVisitor
{
    /**
     * Check whether traversal should be stopped.
     * The default implementation returns <code>false</code> to indicate that traversal continues.
     *
     * @return whether the traversal is complete
     */
    public boolean done()
    {
        // Returning false asks traversal to keep going; subclasses override this to stop early.
        return false;
    }

    /**
     * By default every element is descended into. An override that does not call visitChildrenOf
     * (or super) cuts off the whole subtree below that element.
     */
    @Override
    public void visitNamedElementAccess(final INamedElementAccess visitee)
    {
        visitChildrenOf(visitee);
    }

    public void visitChildrenOf(final INamedElementAccess namedElement)
    {
        for (final INamedElementAccess child : namedElement.getChildren())
        {
            if (done())
            {
                break;
            }
            // Children are handed back through accept, in the order getChildren returns them.
            child.accept(this);
        }
    }
}
