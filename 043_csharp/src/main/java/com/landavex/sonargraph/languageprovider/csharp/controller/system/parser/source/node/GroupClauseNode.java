/*
 * Inner tree node labelled "GroupClause". accept routes this node to visitGroupClause and needs a
 * NodeVisitor for the cast to succeed. The constructors only pass a parent, null or supplied, up
 * to InnerNode.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class GroupClauseNode extends InnerNode
{
    public GroupClauseNode()
    {
        super(null);
    }

    public GroupClauseNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitGroupClause(this);
    }

    @Override
    public String getNodeName()
    {
        return "GroupClause";
    }
}
