/*
 * Inner node named "EmbeddedStatement". Its accept method calls visitStatement rather than a
 * handler carrying its own name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class EmbeddedStatementNode extends InnerNode
{
    public EmbeddedStatementNode()
    {
        super(null);
    }

    public EmbeddedStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * To change how visitors treat this node, change visitStatement, because no handler named
     * after EmbeddedStatement is called.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "EmbeddedStatement";
    }
}
