/*
 * Tree leaf for NEWLINE: accept hands it to visitNEWLINE, and getNodeName returns the fixed text
 * NEWLINE.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class T_NEWLINE extends Leaf
{

    public T_NEWLINE ()
    {
        super (null);
    }

    public T_NEWLINE (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Dispatch by cast: any Visitor that is not an ArchitectureVisitor causes a ClassCastException
     * here.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitNEWLINE (this);
    }

    public String getNodeName ()
    {
        return "NEWLINE";
    }

}
