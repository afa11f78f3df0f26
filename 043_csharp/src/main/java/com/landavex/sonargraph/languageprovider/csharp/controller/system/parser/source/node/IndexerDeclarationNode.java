/*
 * Inner tree node named "IndexerDeclaration". accept routes this node to visitIndexerDeclaration
 * and requires a NodeVisitor for its cast to succeed. The parameterless constructor creates it
 * with a null parent.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class IndexerDeclarationNode extends InnerNode
{
    public IndexerDeclarationNode()
    {
        super(null);
    }

    public IndexerDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitIndexerDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "IndexerDeclaration";
    }
}
