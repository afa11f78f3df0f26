/*
 * Syntax tree node for a buffer element type that routes visitors to visitBufferElementType.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class BufferElementTypeNode extends InnerNode
{
    /**
     * Passes a null parent, while the second constructor links the node under parentNode.
     */
    public BufferElementTypeNode()
    {
        super(null);
    }

    public BufferElementTypeNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Any visitor that is not a NodeVisitor fails this cast with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitBufferElementType(this);
    }

    @Override
    public String getNodeName()
    {
        return "BufferElementType";
    }
}
