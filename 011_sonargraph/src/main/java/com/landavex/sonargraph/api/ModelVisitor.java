package com.landavex.sonargraph.api;

/**
 * Base visitor that walks the tree by default, passing each child of a named element back to
 * accept with this visitor.
 */
public abstract class ModelVisitor implements INamedElementAccess.INamedElementAccessVisitor
{
    /**
     * @return whether further visits shall be stopped. Default is false. Can be overwritten by derived class to use e.g. a counter to limit number of
     *         children visiting
     */
    public boolean done()
    {
        return false;
    }

    @Override
    public void visitNamedElementAccess(INamedElementAccess element)
    {
        visitChildrenOf(element);
    }

    /**
     * Children are visited in the order getChildren returns them.
     */
    public void visitChildrenOf(INamedElementAccess element)
    {
        for (INamedElementAccess child : element.getChildren())
        {
            if (done())
            {
                return;
            }
            child.accept(this);
        }
    }
}
