/*
 * Inner parse-tree node that adds only dispatch: accept calls visitUsingStatement, and getNodeName
 * returns UsingStatement, that method's suffix, as a constant. The parent, possibly null, goes to
 * InnerNode.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class UsingStatementNode extends InnerNode
{
    public UsingStatementNode()
    {
        super(null);
    }

    public UsingStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * A Visitor that is not a NodeVisitor makes this cast throw ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitUsingStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "UsingStatement";
    }
}
