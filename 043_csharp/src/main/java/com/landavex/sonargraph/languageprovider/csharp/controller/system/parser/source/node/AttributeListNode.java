/*
 * Inner parse-tree node for an attribute list, which a NodeVisitor receives through
 * visitAttributeList.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AttributeListNode extends InnerNode
{
    public AttributeListNode()
    {
        super(null);
    }

    public AttributeListNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast throws ClassCastException for visitors of other types, and NullPointerException
     * follows for a null visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAttributeList(this);
    }

    @Override
    public String getNodeName()
    {
        return "AttributeList";
    }
}
