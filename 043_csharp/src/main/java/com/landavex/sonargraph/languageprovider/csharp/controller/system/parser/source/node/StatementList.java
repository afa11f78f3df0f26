/*
 * Defines an inner syntax tree node that dispatches to visitStatementList and reports
 * "StatementList" as its name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class StatementList extends InnerNode
{
    public StatementList()
    {
        super(null);
    }

    public StatementList(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * ClassCastException is thrown if v is not a NodeVisitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitStatementList(this);
    }

    @Override
    public String getNodeName()
    {
        return "StatementList";
    }
}
