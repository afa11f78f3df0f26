/*
 * A leaf syntax-tree node whose accept routes to DummyVisitor.visitLOG_OR and whose getNodeName
 * returns "LOG_OR"; the no-argument constructor passes a null parent to Leaf.
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_LOG_OR extends Leaf
{

    public T_LOG_OR ()
    {
        super (null);
    }

    public T_LOG_OR (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast requires a DummyVisitor; any other Visitor throws ClassCastException here.
     */
    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitLOG_OR (this);
    }

    public String getNodeName ()
    {
        return "LOG_OR";
    }

}
