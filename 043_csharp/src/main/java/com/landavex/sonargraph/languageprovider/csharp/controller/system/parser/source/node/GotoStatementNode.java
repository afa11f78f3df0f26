/*
 * Inner tree node named "GotoStatement". accept completes double dispatch by calling
 * visitGotoStatement on the visitor cast to NodeVisitor. Built with no argument, the node has a
 * null parent, and otherwise it keeps the given one.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class GotoStatementNode extends InnerNode
{
    public GotoStatementNode()
    {
        super(null);
    }

    public GotoStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitGotoStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "GotoStatement";
    }
}
