/*
 * Inner parse-tree node for one attribute argument, visited through visitAttributeArgument on a
 * NodeVisitor.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AttributeArgumentNode extends InnerNode
{
    public AttributeArgumentNode()
    {
        super(null);
    }

    public AttributeArgumentNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Any visitor not implementing NodeVisitor fails the cast with ClassCastException before the
     * visit call.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAttributeArgument(this);
    }

    /**
     * Constant label shared by all instances.
     */
    @Override
    public String getNodeName()
    {
        return "AttributeArgument";
    }
}
