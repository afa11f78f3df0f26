/*
 * Represents a type parameter as an inner parse-tree node, visited through visitTypeParameter.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class TypeParameterNode extends InnerNode
{
    public TypeParameterNode()
    {
        super(null);
    }

    /**
     * Hands parentNode straight to the InnerNode constructor.
     */
    public TypeParameterNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Double dispatch: the NodeVisitor cast fails with ClassCastException for any other Visitor
     * type.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTypeParameter(this);
    }

    @Override
    public String getNodeName()
    {
        return "TypeParameter";
    }
}
