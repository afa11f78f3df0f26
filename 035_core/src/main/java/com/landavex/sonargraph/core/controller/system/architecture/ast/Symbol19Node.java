/*
 * Leaf tree node that routes itself to ArchitectureVisitor.visitDEPENDENCY_TYPES on accept and
 * names itself "DEPENDENCY_TYPES"; the no-argument constructor passes a null parent to the Leaf
 * superclass.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class Symbol19Node extends Leaf
{
    public Symbol19Node()
    {
        super(null);
    }

    public Symbol19Node(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The visitor must be an ArchitectureVisitor, or this cast throws a ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitDEPENDENCY_TYPES(this);
    }

    @Override
    public String getNodeName()
    {
        return "DEPENDENCY_TYPES";
    }
}
