/*
 * A leaf tree node labelled "LT_TYPE" that visitors reach through visitLT_TYPE, as a leaf distinct
 * from the "LT" node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LtTypeNode extends Leaf
{
    public LtTypeNode()
    {
        super(null);
    }

    public LtTypeNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Requires a NodeVisitor; the cast rejects any other Visitor at runtime.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLT_TYPE(this);
    }

    @Override
    public String getNodeName()
    {
        return "LT_TYPE";
    }
}
