/*
 * Inner parse-tree node for a C# nameof expression. It is a separate kind from the NameofNode
 * leaf, which is named NAMEOF.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class NameofExpressionNode extends InnerNode
{
    public NameofExpressionNode()
    {
        super(null);
    }

    public NameofExpressionNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Dispatches to visitNameOfExpression, whose capital O differs from the class name; search for
     * that spelling when changing visitor handling.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitNameOfExpression(this);
    }

    @Override
    public String getNodeName()
    {
        return "NameofExpression";
    }
}
