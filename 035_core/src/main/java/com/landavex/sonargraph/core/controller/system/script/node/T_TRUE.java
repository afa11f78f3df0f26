/*
 * Tree leaf that adds no fields to Leaf; it sends visitors to visitTRUE and names itself "TRUE".
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_TRUE extends Leaf
{

    public T_TRUE ()
    {
        super (null);
    }

    public T_TRUE (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Only a DummyVisitor works here; any other Visitor throws ClassCastException at the cast.
     */
    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitTRUE (this);
    }

    public String getNodeName ()
    {
        return "TRUE";
    }

}
