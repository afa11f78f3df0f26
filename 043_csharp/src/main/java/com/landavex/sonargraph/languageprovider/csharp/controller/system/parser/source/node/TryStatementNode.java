/*
 * Defines an inner syntax tree node that dispatches to visitTryStatement and reports
 * "TryStatement" as its name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class TryStatementNode extends InnerNode
{
    public TryStatementNode()
    {
        super(null);
    }

    public TryStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * ClassCastException is thrown here if v is not a NodeVisitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTryStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "TryStatement";
    }
}
