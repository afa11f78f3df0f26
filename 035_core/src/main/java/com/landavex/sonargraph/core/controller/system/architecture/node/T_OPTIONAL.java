/*
 * Tree leaf for OPTIONAL: accept dispatches to the visitor's visitOPTIONAL, and getNodeName
 * returns the fixed text OPTIONAL.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class T_OPTIONAL extends Leaf
{

    public T_OPTIONAL ()
    {
        super (null);
    }

    public T_OPTIONAL (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Precondition: v is an ArchitectureVisitor; otherwise the cast fails with ClassCastException
     * before visitOPTIONAL runs.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitOPTIONAL (this);
    }

    public String getNodeName ()
    {
        return "OPTIONAL";
    }

}
