/*
 * Syntax tree node named "CheckedStatement" whose visitors are sent to visitCheckedBlock.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class CheckedStatementNode extends InnerNode
{
    public CheckedStatementNode()
    {
        super(null);
    }

    public CheckedStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Dispatch goes to visitCheckedBlock, so a visitor handles checked statements in that method.
     * A non-NodeVisitor throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitCheckedBlock(this);
    }

    @Override
    public String getNodeName()
    {
        return "CheckedStatement";
    }
}
