/*
 * Leaf parse-tree node labelled PLUS_ASSIGN. The optional parent goes straight to Leaf, and accept
 * routes visits to NodeVisitor.visitPLUS_ASSIGN.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class PlusAssignNode extends Leaf
{
    public PlusAssignNode()
    {
        super(null);
    }

    public PlusAssignNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The visitor must be a NodeVisitor; otherwise the cast throws ClassCastException and no visit
     * method runs.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitPLUS_ASSIGN(this);
    }

    @Override
    public String getNodeName()
    {
        return "PLUS_ASSIGN";
    }
}
