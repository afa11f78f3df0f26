/*
 * Defines an inner syntax tree node named "TypeArguments" whose accept calls visitTypeList rather
 * than visitTypeArguments.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class TypeArgumentsNode extends InnerNode
{
    public TypeArgumentsNode()
    {
        super(null);
    }

    public TypeArgumentsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Handling for this node is found in visitTypeList; TypeArgumentListNode is the one that
     * reaches visitTypeArguments.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTypeList(this);
    }

    @Override
    public String getNodeName()
    {
        return "TypeArguments";
    }
}
