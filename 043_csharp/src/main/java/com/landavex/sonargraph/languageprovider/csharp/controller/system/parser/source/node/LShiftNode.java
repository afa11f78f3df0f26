/*
 * A leaf tree node labelled "LSHIFT" whose accept hands it to the visitor's visitLSHIFT method.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LShiftNode extends Leaf
{
    public LShiftNode()
    {
        super(null);
    }

    public LShiftNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The visitor must be a NodeVisitor, or the cast throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLSHIFT(this);
    }

    @Override
    public String getNodeName()
    {
        return "LSHIFT";
    }
}
