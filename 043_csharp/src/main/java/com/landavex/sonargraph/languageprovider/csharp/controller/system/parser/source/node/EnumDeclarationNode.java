/*
 * Inner node named "EnumDeclaration" that hands a NodeVisitor to visitEnumDeclaration and reports
 * that name through getNodeName.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class EnumDeclarationNode extends InnerNode
{
    /**
     * Null parent: this form attaches the node to no InnerNode.
     */
    public EnumDeclarationNode()
    {
        super(null);
    }

    public EnumDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * A Visitor that is not a NodeVisitor triggers a ClassCastException here.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitEnumDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "EnumDeclaration";
    }
}
