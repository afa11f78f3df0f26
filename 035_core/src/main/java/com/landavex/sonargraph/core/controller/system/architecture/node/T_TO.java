/*
 * Tree leaf for TO: accept dispatches to the visitor's visitTO, and getNodeName returns the fixed
 * text TO.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class T_TO extends Leaf
{

    public T_TO ()
    {
        super (null);
    }

    public T_TO (InnerNode parent)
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
        ((ArchitectureVisitor) v).visitTO (this);
    }

    public String getNodeName ()
    {
        return "TO";
    }

}
