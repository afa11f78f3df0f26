/*
 * A leaf syntax-tree node whose accept routes to DummyVisitor.visitDIAMOND and whose getNodeName
 * returns "DIAMOND"; the no-argument constructor passes a null parent to Leaf.
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_DIAMOND extends Leaf
{

    public T_DIAMOND ()
    {
        super (null);
    }

    public T_DIAMOND (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast requires a DummyVisitor; any other Visitor throws ClassCastException here.
     */
    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitDIAMOND (this);
    }

    public String getNodeName ()
    {
        return "DIAMOND";
    }

}
