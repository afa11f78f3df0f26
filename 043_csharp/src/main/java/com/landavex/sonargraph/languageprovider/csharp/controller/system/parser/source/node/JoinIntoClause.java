/*
 * An inner tree node labelled "JoinIntoClause" that dispatches visitors to visitJoinIntoClause.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class JoinIntoClause extends InnerNode
{
    public JoinIntoClause()
    {
        super(null);
    }

    /**
     * The given parent goes to InnerNode unchanged; the other constructor passes null.
     */
    public JoinIntoClause(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitJoinIntoClause(this);
    }

    @Override
    public String getNodeName()
    {
        return "JoinIntoClause";
    }
}
