/*
 * Inner parse-tree node for an attribute target, handed to visitAttributeTarget on a NodeVisitor
 * and named AttributeTarget.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AttributeTargetNode extends InnerNode
{
    public AttributeTargetNode()
    {
        super(null);
    }

    public AttributeTargetNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Visitors that are not NodeVisitor instances throw ClassCastException at this cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAttributeTarget(this);
    }

    /**
     * Fixed label, identical for every instance.
     */
    @Override
    public String getNodeName()
    {
        return "AttributeTarget";
    }
}
