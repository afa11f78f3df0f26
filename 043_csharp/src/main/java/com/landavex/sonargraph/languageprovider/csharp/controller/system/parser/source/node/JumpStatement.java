/*
 * An inner tree node labelled "JumpStatement" that visitors process in visitJumpStatement.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class JumpStatement extends InnerNode
{
    public JumpStatement()
    {
        super(null);
    }

    public JumpStatement(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The unchecked cast to NodeVisitor means only that visitor type can walk this node.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitJumpStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "JumpStatement";
    }
}
