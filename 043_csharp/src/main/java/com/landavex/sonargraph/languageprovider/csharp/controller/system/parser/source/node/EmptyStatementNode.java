/*
 * Inner node named "EmptyStatement" that sends a NodeVisitor to visitEmptyStatement.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class EmptyStatementNode extends InnerNode
{
    /**
     * With no argument, the node is built with a null parent.
     */
    public EmptyStatementNode()
    {
        super(null);
    }

    public EmptyStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Any Visitor other than a NodeVisitor makes this cast throw ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitEmptyStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "EmptyStatement";
    }
}
