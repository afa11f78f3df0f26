/*
 * Leaf parse-tree node named NOT_EQUAL, routed to visitNOT_EQUAL. It is separate from NotNode,
 * which uses visitNOT.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class NotEqualNode extends Leaf
{
    public NotEqualNode()
    {
        super(null);
    }

    /**
     * Forwards parentNode to Leaf; without an argument the class forwards null instead.
     */
    public NotEqualNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitNOT_EQUAL(this);
    }

    @Override
    public String getNodeName()
    {
        return "NOT_EQUAL";
    }
}
