/*
 * A leaf tree node labelled "LSHIFT_ASSIGN"; accepting a NodeVisitor calls its visitLSHIFT_ASSIGN
 * method with this node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LShiftAssignNode extends Leaf
{
    public LShiftAssignNode()
    {
        super(null);
    }

    public LShiftAssignNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only NodeVisitor instances can visit this leaf; other Visitor types fail on the cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLSHIFT_ASSIGN(this);
    }

    @Override
    public String getNodeName()
    {
        return "LSHIFT_ASSIGN";
    }
}
