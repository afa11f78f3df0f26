/*
 * Syntax tree node for a group of catch clauses that hands visitors to visitCatchClauses.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class CatchClausesNode extends InnerNode
{
    /**
     * Builds the node with a null parent node.
     */
    public CatchClausesNode()
    {
        super(null);
    }

    public CatchClausesNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The visitor must implement NodeVisitor, or the cast throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitCatchClauses(this);
    }

    @Override
    public String getNodeName()
    {
        return "CatchClauses";
    }
}
