/*
 * Tree leaf that adds no fields to Leaf; it sends visitors to visitMULTILINE_COMMENT and names
 * itself "MULTILINE_COMMENT", like the other leaves of this package.
 */
package com.landavex.sonargraph.core.controller.system.script.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.script.DummyVisitor;

public class T_MULTILINE_COMMENT extends Leaf
{

    public T_MULTILINE_COMMENT ()
    {
        super (null);
    }

    public T_MULTILINE_COMMENT (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Only a DummyVisitor works here; any other Visitor throws ClassCastException at the cast.
     */
    @Override
    public void accept (Visitor v)
    {
        ((DummyVisitor) v).visitMULTILINE_COMMENT (this);
    }

    public String getNodeName ()
    {
        return "MULTILINE_COMMENT";
    }

}
