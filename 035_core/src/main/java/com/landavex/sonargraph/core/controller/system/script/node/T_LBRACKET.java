/*
 * A leaf syntax-tree node whose accept routes to DummyVisitor.visitLBRACKET and whose getNodeName
 * returns "LBRACKET"; the no-argument constructor passes a null parent to Leaf.
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_LBRACKET extends Leaf
{

    public T_LBRACKET ()
    {
        super (null);
    }

    public T_LBRACKET (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast requires a DummyVisitor; any other Visitor throws ClassCastException before
     * dispatch happens.
     */
    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitLBRACKET (this);
    }

    public String getNodeName ()
    {
        return "LBRACKET";
    }

}
