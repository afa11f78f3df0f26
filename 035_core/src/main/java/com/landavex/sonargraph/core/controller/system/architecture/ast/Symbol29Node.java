/*
 * Leaf tree node that routes itself to ArchitectureVisitor.visitCLASS on accept and names itself
 * "CLASS"; the no-argument constructor passes a null parent to the Leaf superclass.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class Symbol29Node extends Leaf
{
    public Symbol29Node()
    {
        super(null);
    }

    public Symbol29Node(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The visitor must be an ArchitectureVisitor, or this cast throws a ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitCLASS(this);
    }

    @Override
    public String getNodeName()
    {
        return "CLASS";
    }
}
