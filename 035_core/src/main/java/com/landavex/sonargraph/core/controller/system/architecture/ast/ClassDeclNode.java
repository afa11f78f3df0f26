/*
 * A parse-tree inner node of kind ClassDecl. accept casts the visitor to ArchitectureVisitor and
 * calls visitClassDecl, so any other Visitor type fails with ClassCastException. The no-argument
 * constructor creates a node without a parent.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class ClassDeclNode extends InnerNode
{
    public ClassDeclNode()
    {
        super(null);
    }

    public ClassDeclNode(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitClassDecl(this);
    }

    @Override
    public String getNodeName()
    {
        return "ClassDecl";
    }
}
