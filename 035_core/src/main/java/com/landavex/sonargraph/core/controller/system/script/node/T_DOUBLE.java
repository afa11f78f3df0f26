/*
 * A leaf syntax-tree node whose accept routes to DummyVisitor.visitDOUBLE and whose getNodeName
 * returns "DOUBLE"; the no-argument constructor passes a null parent to Leaf.
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_DOUBLE extends Leaf
{

    public T_DOUBLE ()
    {
        super (null);
    }

    public T_DOUBLE (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast requires a DummyVisitor; any other Visitor throws ClassCastException here.
     */
    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitDOUBLE (this);
    }

    public String getNodeName ()
    {
        return "DOUBLE";
    }

}
