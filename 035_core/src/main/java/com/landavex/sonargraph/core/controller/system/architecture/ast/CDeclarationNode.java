/*
 * A parse-tree inner node of kind CDeclaration. accept casts the visitor to ArchitectureVisitor
 * and calls visitCDeclaration, so any other Visitor type fails with ClassCastException. The
 * no-argument constructor creates a node without a parent.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class CDeclarationNode extends InnerNode
{
    public CDeclarationNode()
    {
        super(null);
    }

    public CDeclarationNode(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitCDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "CDeclaration";
    }
}
