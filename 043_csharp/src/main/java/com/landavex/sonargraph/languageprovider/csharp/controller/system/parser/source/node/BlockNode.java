/*
 * Syntax tree node for a block that routes visitors to visitBlock and reports the name "Block".
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class BlockNode extends InnerNode
{
    public BlockNode()
    {
        super(null);
    }

    public BlockNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The visitor must be a NodeVisitor, or the cast throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitBlock(this);
    }

    @Override
    public String getNodeName()
    {
        return "Block";
    }
}
