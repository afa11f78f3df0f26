/*
 * Defines an inner syntax tree node that dispatches to visitStructBody and reports "StructBody" as
 * its name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class StructBody extends InnerNode
{
    public StructBody()
    {
        super(null);
    }

    /**
     * The parent argument goes unchanged to InnerNode; the no-argument constructor passes null.
     */
    public StructBody(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitStructBody(this);
    }

    @Override
    public String getNodeName()
    {
        return "StructBody";
    }
}
