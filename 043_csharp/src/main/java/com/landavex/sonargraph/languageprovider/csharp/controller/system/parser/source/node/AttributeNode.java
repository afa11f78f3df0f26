/*
 * Inner parse-tree node for a single attribute, visited via visitAttribute and labelled Attribute.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AttributeNode extends InnerNode
{
    /**
     * Creates the node with a null parent.
     */
    public AttributeNode()
    {
        super(null);
    }

    public AttributeNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Needs a NodeVisitor; other Visitor implementations fail the cast with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAttribute(this);
    }

    @Override
    public String getNodeName()
    {
        return "Attribute";
    }
}
