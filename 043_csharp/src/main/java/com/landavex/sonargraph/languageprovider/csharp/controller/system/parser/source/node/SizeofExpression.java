/*
 * Defines an inner syntax tree node named "SizeofExpression" that dispatches to visitSizeOf on a
 * NodeVisitor.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class SizeofExpression extends InnerNode
{
    public SizeofExpression()
    {
        super(null);
    }

    public SizeofExpression(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The visitor method name differs from the class name, so look for visitSizeOf when tracing
     * how this node is handled.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitSizeOf(this);
    }

    @Override
    public String getNodeName()
    {
        return "SizeofExpression";
    }
}
