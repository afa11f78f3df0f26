/*
 * Tree leaf that adds no fields to Leaf; it sends visitors to visitVOID and names itself "VOID".
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_VOID extends Leaf
{

    public T_VOID ()
    {
        super (null);
    }

    public T_VOID (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Only a DummyVisitor works here; any other Visitor throws ClassCastException at the cast.
     */
    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitVOID (this);
    }

    public String getNodeName ()
    {
        return "VOID";
    }

}
