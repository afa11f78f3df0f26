/*
 * Leaf parse-tree node named NULL_COALESCE. It is distinct from NullNode and NullableNode, and
 * each of the three reaches its own visitor method.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class NullCoalesceNode extends Leaf
{
    public NullCoalesceNode()
    {
        super(null);
    }

    public NullCoalesceNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Calls visitNULL_COALESCE; a Visitor that is not a NodeVisitor fails the cast with
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitNULL_COALESCE(this);
    }

    @Override
    public String getNodeName()
    {
        return "NULL_COALESCE";
    }
}
