/*
 * Leaf parse-tree node labelled RBRACKET. It is built with a null or given InnerNode parent and
 * forwards visits to NodeVisitor.visitRBRACKET.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class RBracketNode extends Leaf
{
    public RBracketNode()
    {
        super(null);
    }

    public RBracketNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The visitor must implement NodeVisitor, or this unchecked cast throws ClassCastException and
     * no visit takes place.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitRBRACKET(this);
    }

    @Override
    public String getNodeName()
    {
        return "RBRACKET";
    }
}
