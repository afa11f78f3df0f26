/*
 * Tree leaf for RBRACE: accept routes it to the visitor's visitRBRACE, and getNodeName returns the
 * text RBRACE.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class T_RBRACE extends Leaf
{

    public T_RBRACE ()
    {
        super (null);
    }

    public T_RBRACE (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Only an ArchitectureVisitor can visit this leaf; any other Visitor makes the cast throw
     * ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitRBRACE (this);
    }

    public String getNodeName ()
    {
        return "RBRACE";
    }

}
