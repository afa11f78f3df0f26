/*
 * Inner tree node reported as "FixedStatement". accept dispatches to the NodeVisitor method
 * visitFixedStatement, so a visitor lacking that interface throws on the cast. The no-argument
 * constructor yields a node with a null parent.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class FixedStatementNode extends InnerNode
{
    public FixedStatementNode()
    {
        super(null);
    }

    public FixedStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitFixedStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "FixedStatement";
    }
}
