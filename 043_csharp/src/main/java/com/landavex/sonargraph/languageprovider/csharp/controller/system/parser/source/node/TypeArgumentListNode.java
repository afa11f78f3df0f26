/*
 * Defines an inner syntax tree node named "TypeArgumentList" whose accept calls
 * visitTypeArguments, a method whose name does not match the class.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class TypeArgumentListNode extends InnerNode
{
    public TypeArgumentListNode()
    {
        super(null);
    }

    public TypeArgumentListNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Note the crossing: this node calls visitTypeArguments, while TypeArgumentsNode calls
     * visitTypeList.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTypeArguments(this);
    }

    @Override
    public String getNodeName()
    {
        return "TypeArgumentList";
    }
}
