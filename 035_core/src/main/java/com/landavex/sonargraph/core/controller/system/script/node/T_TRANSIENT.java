/*
 * Tree leaf that adds no fields to Leaf; it sends visitors to visitTRANSIENT and names itself
 * "TRANSIENT".
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_TRANSIENT extends Leaf
{

    public T_TRANSIENT ()
    {
        super (null);
    }

    public T_TRANSIENT (InnerNode parent)
    {
        super (parent);
    }

    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitTRANSIENT (this);
    }

    /**
     * Every instance returns the same constant, so the name tells the node kind, not the node.
     */
    public String getNodeName ()
    {
        return "TRANSIENT";
    }

}
