/*
 * Inner tree node that routes itself to ArchitectureVisitor.visitTemplateDecl on accept and names
 * itself "TemplateDecl"; the no-argument constructor passes a null parent to the superclass.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class Symbol112Node extends InnerNode
{
    public Symbol112Node()
    {
        super(null);
    }

    public Symbol112Node(InnerNode parent)
    {
        super(parent);
    }

    /**
     * A visitor that is not an ArchitectureVisitor fails this cast with a ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitTemplateDecl(this);
    }

    @Override
    public String getNodeName()
    {
        return "TemplateDecl";
    }
}
