/*
 * Inner parse-tree node for an attribute section, dispatched to visitAttributeSection when a
 * NodeVisitor walks the tree.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AttributeSectionNode extends InnerNode
{
    public AttributeSectionNode()
    {
        super(null);
    }

    public AttributeSectionNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast to NodeVisitor rejects other Visitor types with ClassCastException before
     * visitAttributeSection is called.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAttributeSection(this);
    }

    @Override
    public String getNodeName()
    {
        return "AttributeSection";
    }
}
