/*
 * Inner node named "FinallyClause" that forwards to visitFinallyClause. The "FINALLY" leaf is
 * visited through its own separate handler.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class FinallyClauseNode extends InnerNode
{
    /**
     * Creates the node with a null parent.
     */
    public FinallyClauseNode()
    {
        super(null);
    }

    public FinallyClauseNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Requires a NodeVisitor; any other Visitor fails the cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitFinallyClause(this);
    }

    @Override
    public String getNodeName()
    {
        return "FinallyClause";
    }
}
