/*
 * Leaf parse-tree node named MULT. accept calls visitMULT, a different method from
 * visitMULT_ASSIGN, which MultAssignNode uses.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class MultNode extends Leaf
{
    public MultNode()
    {
        super(null);
    }

    public MultNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitMULT(this);
    }

    /**
     * Returns the constant "MULT", matching the suffix of the visitor method it dispatches to.
     */
    @Override
    public String getNodeName()
    {
        return "MULT";
    }
}
