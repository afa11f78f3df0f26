package com.landavex.javapg.runtime.tree;

/**
 * Base of the generated parse tree visitors. Each node's accept calls the matching visit method of
 * its visitor; InnerNode.visitChildren brackets the visit of a node's children with pushParent and
 * popParent.
 */
public abstract class Visitor
{
    public void pushParent(final InnerNode parent)
    {
        assert parent != null : "Parameter 'parent' of method 'pushParent' must not be null";
    }

    public void popParent()
    {
    }
}
