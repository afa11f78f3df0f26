/*
 * Parse-tree node for a generic where clause; it routes visitors to their handler and reports a
 * fixed display name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.nodes;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class WhereClauseNode extends InnerNode
{

    public WhereClauseNode()
    {
        super(null);
    }

    public WhereClauseNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The cast limits visiting to NodeVisitor instances, and any other Visitor throws
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitWhereClause(this);
    }

    @Override
    public String getNodeName()
    {
        return "WhereClause";
    }
}
