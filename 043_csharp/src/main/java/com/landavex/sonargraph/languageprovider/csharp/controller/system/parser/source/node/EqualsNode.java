/*
 * Leaf node named "EQUALS" that reports that name and sends a NodeVisitor to visitEQUALS, separate
 * from the "EQ" leaf.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class EqualsNode extends Leaf
{
    /**
     * Passes null to Leaf, so the node has no parent.
     */
    public EqualsNode()
    {
        super(null);
    }

    public EqualsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Casting limits visiting to NodeVisitor instances; any other Visitor throws.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitEQUALS(this);
    }

    @Override
    public String getNodeName()
    {
        return "EQUALS";
    }
}
