/*
 * Parse-tree node for a C# unsafe statement; it hands itself to the matching NodeVisitor method
 * and reports a fixed name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.nodes;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class UnsafeStatementNode extends InnerNode
{

    public UnsafeStatementNode()
    {
        super(null);
    }

    public UnsafeStatementNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * This uses double dispatch, and the cast admits only NodeVisitor instances, so any other
     * Visitor fails with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitUnsafeStatementNode(this);
    }

    @Override
    public String getNodeName()
    {
        return "UnsafeStatement";
    }
}
