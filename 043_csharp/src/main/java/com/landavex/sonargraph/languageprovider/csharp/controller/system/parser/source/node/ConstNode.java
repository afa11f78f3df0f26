/*
 * Leaf parse-tree node for the CONST token, dispatched to visitCONST by NodeVisitor traversals.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ConstNode extends Leaf
{
    /**
     * Creates the leaf with a null parent.
     */
    public ConstNode()
    {
        super(null);
    }

    public ConstNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Any Visitor that is not a NodeVisitor fails the cast with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitCONST(this);
    }

    @Override
    public String getNodeName()
    {
        return "CONST";
    }
}
