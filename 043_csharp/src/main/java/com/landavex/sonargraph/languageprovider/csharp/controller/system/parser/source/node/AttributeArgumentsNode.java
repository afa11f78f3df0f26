/*
 * Inner parse-tree node for attribute arguments, routed to visitAttributeArguments and reporting
 * the constant label AttributeArguments.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AttributeArgumentsNode extends InnerNode
{
    /**
     * No parent is passed on by this constructor.
     */
    public AttributeArgumentsNode()
    {
        super(null);
    }

    public AttributeArgumentsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only a NodeVisitor passes the cast; any other Visitor type raises ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAttributeArguments(this);
    }

    @Override
    public String getNodeName()
    {
        return "AttributeArguments";
    }
}
