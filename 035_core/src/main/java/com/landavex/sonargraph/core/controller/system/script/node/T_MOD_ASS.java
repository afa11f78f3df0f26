/*
 * Tree leaf that adds no fields to Leaf; it sends visitors to visitMOD_ASS and names itself
 * "MOD_ASS".
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_MOD_ASS extends Leaf
{

    public T_MOD_ASS ()
    {
        super (null);
    }

    public T_MOD_ASS (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Calls back the visitor with this node, so the visitor's own method picks the handling.
     */
    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitMOD_ASS (this);
    }

    public String getNodeName ()
    {
        return "MOD_ASS";
    }

}
