/*
 * A leaf tree node labelled "LT" whose accept passes it to the visitor's visitLT method.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LtNode extends Leaf
{
    public LtNode()
    {
        super(null);
    }

    public LtNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast to NodeVisitor fails with ClassCastException for any other Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLT(this);
    }

    @Override
    public String getNodeName()
    {
        return "LT";
    }
}
