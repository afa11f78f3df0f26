/*
 * Syntax tree node for one catch clause that hands visitors to visitCatchClause.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class CatchClauseNode extends InnerNode
{
    /**
     * Uses a null parent, while the other constructor takes the parent node.
     */
    public CatchClauseNode()
    {
        super(null);
    }

    public CatchClauseNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * A visitor that is not a NodeVisitor throws ClassCastException at this cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitCatchClause(this);
    }

    @Override
    public String getNodeName()
    {
        return "CatchClause";
    }
}
