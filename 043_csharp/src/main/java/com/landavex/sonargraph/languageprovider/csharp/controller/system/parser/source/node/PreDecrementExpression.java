/*
 * Inner parse-tree node labelled PreDecrementExpression. The parent, possibly null, goes to
 * InnerNode, and visits go to NodeVisitor.visitPreDecrement, which lacks the Expression suffix.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class PreDecrementExpression extends InnerNode
{
    public PreDecrementExpression()
    {
        super(null);
    }

    public PreDecrementExpression(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Overriding visitPreDecrement in a NodeVisitor catches these nodes; a non-NodeVisitor
     * argument raises ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitPreDecrement(this);
    }

    @Override
    public String getNodeName()
    {
        return "PreDecrementExpression";
    }
}
