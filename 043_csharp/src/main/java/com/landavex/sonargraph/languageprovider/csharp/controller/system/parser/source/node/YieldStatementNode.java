/*
 * Inner parse-tree node whose only behaviour is dispatch: accept routes a visitor to
 * visitYieldStatement, and getNodeName returns YieldStatement, that method's suffix. Both
 * constructors pass the parent, or null, to InnerNode.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class YieldStatementNode extends InnerNode
{
    public YieldStatementNode()
    {
        super(null);
    }

    public YieldStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Passing a Visitor that is not a NodeVisitor throws ClassCastException at this cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitYieldStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "YieldStatement";
    }
}
