/*
 * A leaf syntax-tree node whose accept routes to DummyVisitor.visitABSTRACT and whose getNodeName
 * returns the fixed label "ABSTRACT"; the no-argument constructor passes a null parent to Leaf.
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_ABSTRACT extends Leaf
{

    public T_ABSTRACT ()
    {
        super (null);
    }

    public T_ABSTRACT (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast requires a DummyVisitor; any other Visitor throws ClassCastException instead of
     * dispatching.
     */
    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitABSTRACT (this);
    }

    public String getNodeName ()
    {
        return "ABSTRACT";
    }

}
