/*
 * Inner tree node that routes itself to ArchitectureVisitor.visitTargetIdent on accept and names
 * itself "TargetIdent"; the no-argument constructor passes a null parent to the superclass.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class Symbol110Node extends InnerNode
{
    public Symbol110Node()
    {
        super(null);
    }

    public Symbol110Node(InnerNode parent)
    {
        super(parent);
    }

    /**
     * A visitor that is not an ArchitectureVisitor fails this cast with a ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitTargetIdent(this);
    }

    @Override
    public String getNodeName()
    {
        return "TargetIdent";
    }
}
