/*
 * Tree leaf that adds no fields to Leaf; it sends visitors to visitMULT_ASS and names itself
 * "MULT_ASS".
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_MULT_ASS extends Leaf
{

    public T_MULT_ASS ()
    {
        super (null);
    }

    public T_MULT_ASS (InnerNode parent)
    {
        super (parent);
    }

    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitMULT_ASS (this);
    }

    /**
     * Every instance returns the same constant, so the name tells the node kind, not the node.
     */
    public String getNodeName ()
    {
        return "MULT_ASS";
    }

}
