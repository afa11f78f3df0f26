/*
 * Tree leaf that adds no fields to Leaf; it sends visitors to visitVOLATILE and names itself
 * "VOLATILE".
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_VOLATILE extends Leaf
{

    public T_VOLATILE ()
    {
        super (null);
    }

    public T_VOLATILE (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Calls back the visitor with this node, so the visitor's own method picks the handling.
     */
    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitVOLATILE (this);
    }

    public String getNodeName ()
    {
        return "VOLATILE";
    }

}
