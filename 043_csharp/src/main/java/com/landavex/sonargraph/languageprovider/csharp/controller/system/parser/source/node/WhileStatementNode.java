/*
 * Inner parse-tree node that adds only dispatch: accept sends a visitor to visitWhileStatement,
 * and getNodeName returns WhileStatement, the same suffix. Both constructors pass the parent, or
 * null, to InnerNode.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class WhileStatementNode extends InnerNode
{
    public WhileStatementNode()
    {
        super(null);
    }

    public WhileStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Any Visitor other than a NodeVisitor makes this cast throw ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitWhileStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "WhileStatement";
    }
}
