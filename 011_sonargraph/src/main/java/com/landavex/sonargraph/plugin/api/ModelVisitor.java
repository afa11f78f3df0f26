package com.landavex.sonargraph.plugin.api;

/**
 * This class implements the visitor pattern.
 * It serves to access a Sonargraph accessor model without duplicating the logic.
 * 
 */
public class ModelVisitor implements INamedElementAccess.INamedElementAccessVisitor
{

    /**
     * Returns whether to stop model walk
     */
    public boolean done()
    {
        // Default never asks to stop; subclasses override this to end the walk early.
        return false;
    }

    @Override
    public void visitNamedElementAccess(INamedElementAccess element)
    {
        // Default descends into every child; an override that skips visitChildrenOf prunes that
        // subtree.
        visitChildrenOf(element);
    }

    public void visitChildrenOf(INamedElementAccess element)
    {
        // Depth-first, in the order getChildren returns.
        for (INamedElementAccess child : element.getChildren())
        {
            if (done())
            {
                break;
            }
            child.accept(this);
        }
    }
}
