/*
 * Inner tree node labelled "FixedSizeBufferDeclaration". The parentless constructor hands null to
 * InnerNode, while the other constructor forwards the caller's parent. accept routes the node to
 * visitFixedSizeBufferDeclaration after casting the visitor to NodeVisitor.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class FixedSizeBufferDeclarationNode extends InnerNode
{
    public FixedSizeBufferDeclarationNode()
    {
        super(null);
    }

    public FixedSizeBufferDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitFixedSizeBufferDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "FixedSizeBufferDeclaration";
    }
}
