/*
 * Tree leaf that adds no fields to Leaf; it sends visitors to visitTHIS and names itself "THIS".
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_THIS extends Leaf
{

    public T_THIS ()
    {
        super (null);
    }

    public T_THIS (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Calls back the visitor with this node, so the visitor's own method picks the handling.
     */
    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitTHIS (this);
    }

    public String getNodeName ()
    {
        return "THIS";
    }

}
