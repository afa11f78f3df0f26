/*
 * Inner tree node labelled PrimaryExpression. The parent goes to InnerNode, and accept hands the
 * node to visitMemberAccess, which does not share the class name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class PrimaryExpression extends InnerNode
{
    public PrimaryExpression()
    {
        super(null);
    }

    public PrimaryExpression(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Visitor logic for this node sits in visitMemberAccess, so editing that method changes how
     * PrimaryExpression nodes are processed.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitMemberAccess(this);
    }

    @Override
    public String getNodeName()
    {
        return "PrimaryExpression";
    }
}
