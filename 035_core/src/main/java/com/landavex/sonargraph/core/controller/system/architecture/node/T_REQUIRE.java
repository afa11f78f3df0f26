/*
 * Tree leaf for REQUIRE: accept dispatches to the visitor's visitREQUIRE, and getNodeName returns
 * the fixed text REQUIRE.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class T_REQUIRE extends Leaf
{

    public T_REQUIRE ()
    {
        super (null);
    }

    public T_REQUIRE (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Precondition: v is an ArchitectureVisitor; otherwise the cast fails with ClassCastException
     * and no hook runs.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitREQUIRE (this);
    }

    public String getNodeName ()
    {
        return "REQUIRE";
    }

}
