/*
 * Inner tree node that routes itself to ArchitectureVisitor.visitExcludeDecl on accept and names
 * itself "ExcludeDecl"; the no-argument constructor passes a null parent to the superclass.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class ExcludeDeclNode extends InnerNode
{
    public ExcludeDeclNode()
    {
        super(null);
    }

    public ExcludeDeclNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * A visitor that is not an ArchitectureVisitor fails this cast with a ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitExcludeDecl(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExcludeDecl";
    }
}
