/*
 * Inner tree node labelled ResourceAcquisition. Construction forwards a null or explicit parent to
 * InnerNode, and accept dispatches to NodeVisitor.visitResourceAcquisition.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ResourceAcquisition extends InnerNode
{
    public ResourceAcquisition()
    {
        super(null);
    }

    public ResourceAcquisition(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Double dispatch relies on this cast; a Visitor that is not a NodeVisitor raises
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitResourceAcquisition(this);
    }

    @Override
    public String getNodeName()
    {
        return "ResourceAcquisition";
    }
}
