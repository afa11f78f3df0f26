/*
 * A leaf syntax-tree node whose accept routes to DummyVisitor.visitBEGIN_CLOSURE and whose
 * getNodeName returns "BEGIN_CLOSURE"; the no-argument constructor passes a null parent to Leaf.
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_BEGIN_CLOSURE extends Leaf
{

    public T_BEGIN_CLOSURE ()
    {
        super (null);
    }

    public T_BEGIN_CLOSURE (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast requires a DummyVisitor; any other Visitor throws ClassCastException before
     * visitBEGIN_CLOSURE is reached.
     */
    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitBEGIN_CLOSURE (this);
    }

    public String getNodeName ()
    {
        return "BEGIN_CLOSURE";
    }

}
