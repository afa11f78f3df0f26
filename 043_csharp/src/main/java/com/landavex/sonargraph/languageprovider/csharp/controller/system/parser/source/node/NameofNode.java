/*
 * Leaf parse-tree node named NAMEOF, routed to visitNAMEOF. NameofExpressionNode is a separate
 * inner node kind with its own visitor method.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class NameofNode extends Leaf
{
    public NameofNode()
    {
        super(null);
    }

    public NameofNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitNAMEOF(this);
    }

    /**
     * Upper-case name like the other leaf nodes, unlike the "NameofExpression" label of the inner
     * node.
     */
    @Override
    public String getNodeName()
    {
        return "NAMEOF";
    }
}
