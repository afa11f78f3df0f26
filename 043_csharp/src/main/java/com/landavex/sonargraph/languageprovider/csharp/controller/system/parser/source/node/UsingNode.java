/*
 * Leaf parse-tree node with no fields: accept sends a visitor to visitUSING, and getNodeName
 * returns USING, the same suffix as that visit method. Parent handling stays in Leaf.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class UsingNode extends Leaf
{
    public UsingNode()
    {
        super(null);
    }

    public UsingNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only a NodeVisitor can be passed here; any other Visitor fails the cast with
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitUSING(this);
    }

    @Override
    public String getNodeName()
    {
        return "USING";
    }
}
