/*
 * A leaf syntax-tree node whose accept routes to DummyVisitor.visitKWINSTANCEOF and whose
 * getNodeName returns "KWINSTANCEOF"; the no-argument constructor passes a null parent to Leaf.
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_KWINSTANCEOF extends Leaf
{

    public T_KWINSTANCEOF ()
    {
        super (null);
    }

    public T_KWINSTANCEOF (InnerNode parent)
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
        ((DummyVisitor) v).visitKWINSTANCEOF (this);
    }

    public String getNodeName ()
    {
        return "KWINSTANCEOF";
    }

}
