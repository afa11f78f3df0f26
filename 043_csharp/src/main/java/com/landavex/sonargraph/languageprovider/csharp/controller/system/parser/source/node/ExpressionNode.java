/*
 * Inner node named "Expression" whose accept method calls visitTypeCopy on the NodeVisitor. The
 * handler's name differs from the node name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ExpressionNode extends InnerNode
{
    public ExpressionNode()
    {
        super(null);
    }

    public ExpressionNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Changes made to visitTypeCopy also change how this node is visited, because that is the
     * handler this dispatch reaches.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTypeCopy(this);
    }

    @Override
    public String getNodeName()
    {
        return "Expression";
    }
}
