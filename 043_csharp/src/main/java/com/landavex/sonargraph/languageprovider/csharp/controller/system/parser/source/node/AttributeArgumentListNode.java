/*
 * Inner parse-tree node for an attribute argument list, handed to visitAttributeArgumentList and
 * labelled AttributeArgumentList.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AttributeArgumentListNode extends InnerNode
{
    /**
     * Passes a null parent to the superclass.
     */
    public AttributeArgumentListNode()
    {
        super(null);
    }

    public AttributeArgumentListNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Casting to NodeVisitor means other Visitor types throw ClassCastException; null yields
     * NullPointerException on the call.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAttributeArgumentList(this);
    }

    @Override
    public String getNodeName()
    {
        return "AttributeArgumentList";
    }
}
