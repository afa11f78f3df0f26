/*
 * Defines an inner syntax tree node that dispatches to visitTypeDeclaration and reports
 * "TypeDeclaration" as its name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class TypeDeclarationNode extends InnerNode
{
    public TypeDeclarationNode()
    {
        super(null);
    }

    public TypeDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The visitor must be a NodeVisitor, or the cast throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTypeDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "TypeDeclaration";
    }
}
