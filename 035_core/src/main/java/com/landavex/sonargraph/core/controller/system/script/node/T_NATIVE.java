/*
 * Tree leaf that adds no fields to Leaf; it sends visitors to visitNATIVE and names itself
 * "NATIVE".
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_NATIVE extends Leaf
{

    public T_NATIVE ()
    {
        super (null);
    }

    public T_NATIVE (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Calls back the visitor with this node, so the visitor's own method picks the handling.
     */
    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitNATIVE (this);
    }

    public String getNodeName ()
    {
        return "NATIVE";
    }

}
