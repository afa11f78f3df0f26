/*
 * A leaf syntax-tree node whose accept routes to DummyVisitor.visitDECR and whose getNodeName
 * returns "DECR"; the no-argument constructor passes a null parent to Leaf.
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_DECR extends Leaf
{

    public T_DECR ()
    {
        super (null);
    }

    public T_DECR (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast requires a DummyVisitor; any other Visitor throws ClassCastException here.
     */
    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitDECR (this);
    }

    public String getNodeName ()
    {
        return "DECR";
    }

}
