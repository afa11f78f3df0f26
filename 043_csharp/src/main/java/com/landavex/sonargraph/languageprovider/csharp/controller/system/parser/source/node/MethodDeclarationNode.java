/*
 * Inner parse-tree node for a whole C# method declaration. It can be built with or without a
 * parent node and is handed to NodeVisitor.visitMethodDeclaration when visited.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class MethodDeclarationNode extends InnerNode
{
    public MethodDeclarationNode()
    {
        super(null);
    }

    public MethodDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only this node is passed to the visitor, not its children; any descent into children is left
     * to visitMethodDeclaration.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitMethodDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "MethodDeclaration";
    }
}
