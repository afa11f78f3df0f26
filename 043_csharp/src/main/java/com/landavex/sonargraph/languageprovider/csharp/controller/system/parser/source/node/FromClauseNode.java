/*
 * Inner tree node whose name is "FromClause". Visiting dispatches through accept to
 * visitFromClause on a NodeVisitor, and other visitor types fail at the cast. A node built without
 * arguments has a null parent.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class FromClauseNode extends InnerNode
{
    public FromClauseNode()
    {
        super(null);
    }

    public FromClauseNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitFromClause(this);
    }

    @Override
    public String getNodeName()
    {
        return "FromClause";
    }
}
