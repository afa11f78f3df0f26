/*
 * Inner tree node that routes itself to ArchitectureVisitor.visitExtendDecl on accept and names
 * itself "ExtendDecl"; the no-argument constructor passes a null parent to the superclass.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class ExtendDeclNode extends InnerNode
{
    public ExtendDeclNode()
    {
        super(null);
    }

    public ExtendDeclNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * A visitor that is not an ArchitectureVisitor fails this cast with a ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitExtendDecl(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExtendDecl";
    }
}
