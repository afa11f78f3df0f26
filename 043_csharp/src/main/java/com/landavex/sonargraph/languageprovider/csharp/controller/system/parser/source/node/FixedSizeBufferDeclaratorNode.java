/*
 * Inner tree node whose getNodeName always returns "FixedSizeBufferDeclarator". Visiting works by
 * double dispatch: accept narrows the Visitor to NodeVisitor and calls
 * visitFixedSizeBufferDeclarator with this node. Built with no argument, the node starts with a
 * null parent.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class FixedSizeBufferDeclaratorNode extends InnerNode
{
    public FixedSizeBufferDeclaratorNode()
    {
        super(null);
    }

    public FixedSizeBufferDeclaratorNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitFixedSizeBufferDeclarator(this);
    }

    @Override
    public String getNodeName()
    {
        return "FixedSizeBufferDeclarator";
    }
}
