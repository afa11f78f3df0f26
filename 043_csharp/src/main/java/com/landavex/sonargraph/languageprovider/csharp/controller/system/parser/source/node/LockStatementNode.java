/*
 * An inner tree node labelled "LockStatement" that visitors process in visitLockStatement.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LockStatementNode extends InnerNode
{
    public LockStatementNode()
    {
        super(null);
    }

    public LockStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Casting to NodeVisitor limits visiting to that type; any other Visitor fails at runtime.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLockStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "LockStatement";
    }
}
