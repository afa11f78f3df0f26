/*
 * Inner tree node named "FixedSizeBufferDeclarators". Its two constructors differ only in the
 * parent they give InnerNode: null, or the one passed in. accept requires a NodeVisitor and
 * forwards this node to visitFixedSizeBufferDeclarators.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class FixedSizeBufferDeclaratorsNode extends InnerNode
{
    public FixedSizeBufferDeclaratorsNode()
    {
        super(null);
    }

    public FixedSizeBufferDeclaratorsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitFixedSizeBufferDeclarators(this);
    }

    @Override
    public String getNodeName()
    {
        return "FixedSizeBufferDeclarators";
    }
}
