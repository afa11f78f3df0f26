/*
 * Inner tree node that routes itself to ArchitectureVisitor.visitIdentifier on accept and names
 * itself "Identifier"; the no-argument constructor passes a null parent to the superclass.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class IdentifierNode extends InnerNode
{
    public IdentifierNode()
    {
        super(null);
    }

    public IdentifierNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * A visitor that is not an ArchitectureVisitor fails this cast with a ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitIdentifier(this);
    }

    @Override
    public String getNodeName()
    {
        return "Identifier";
    }
}
