/*
 * Leaf parse-tree node named MULT_ASSIGN that holds no state and dispatches to
 * NodeVisitor.visitMULT_ASSIGN.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class MultAssignNode extends Leaf
{
    public MultAssignNode()
    {
        super(null);
    }

    /**
     * Passes parentNode to Leaf. The no-argument constructor passes null, so the two constructors
     * differ only in the parent they hand on.
     */
    public MultAssignNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitMULT_ASSIGN(this);
    }

    @Override
    public String getNodeName()
    {
        return "MULT_ASSIGN";
    }
}
