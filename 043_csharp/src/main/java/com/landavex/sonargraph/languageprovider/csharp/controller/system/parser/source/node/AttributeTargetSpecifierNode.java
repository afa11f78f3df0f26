/*
 * Inner parse-tree node for an attribute target specifier, routed to visitAttributeTargetSpecifier
 * and labelled with the class's constant name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AttributeTargetSpecifierNode extends InnerNode
{
    public AttributeTargetSpecifierNode()
    {
        super(null);
    }

    public AttributeTargetSpecifierNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Works only with a NodeVisitor; the cast raises ClassCastException for anything else, and a
     * null visitor causes NullPointerException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAttributeTargetSpecifier(this);
    }

    @Override
    public String getNodeName()
    {
        return "AttributeTargetSpecifier";
    }
}
