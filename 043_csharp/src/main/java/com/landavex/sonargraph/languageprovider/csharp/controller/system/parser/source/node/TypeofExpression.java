/*
 * Represents a typeof expression as an inner parse-tree node, dispatched to visitTypeOf.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class TypeofExpression extends InnerNode
{
    public TypeofExpression()
    {
        super(null);
    }

    /**
     * The parent is whatever InnerNode the caller gives, passed unchanged to the superclass.
     */
    public TypeofExpression(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTypeOf(this);
    }

    /**
     * The returned name is constant and matches the class name.
     */
    @Override
    public String getNodeName()
    {
        return "TypeofExpression";
    }
}
