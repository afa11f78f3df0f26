/*
 * Inner tree node reported as "ForStatement". The visitor must implement NodeVisitor, because
 * accept casts to it before calling visitForStatement. Without a parent argument, the node is
 * built with a null parent.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ForStatementNode extends InnerNode
{
    public ForStatementNode()
    {
        super(null);
    }

    public ForStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitForStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "ForStatement";
    }
}
