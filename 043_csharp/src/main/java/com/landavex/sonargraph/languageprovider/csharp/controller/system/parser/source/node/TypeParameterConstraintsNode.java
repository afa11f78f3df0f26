/*
 * Holds type parameter constraints as an inner parse-tree node, and visitors reach it through
 * visitTypeParameterConstraints.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class TypeParameterConstraintsNode extends InnerNode
{
    public TypeParameterConstraintsNode()
    {
        super(null);
    }

    /**
     * Passes the given node to the superclass as this node's parent.
     */
    public TypeParameterConstraintsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Casts the visitor first, so any Visitor that is not a NodeVisitor throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTypeParameterConstraints(this);
    }

    @Override
    public String getNodeName()
    {
        return "TypeParameterConstraints";
    }
}
