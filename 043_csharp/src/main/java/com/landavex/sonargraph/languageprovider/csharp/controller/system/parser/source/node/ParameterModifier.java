/*
 * Inner tree node labelled ParameterModifier. It is created with an optional parent and hands each
 * visit to NodeVisitor.visitParameterModifier.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ParameterModifier extends InnerNode
{
    public ParameterModifier()
    {
        super(null);
    }

    public ParameterModifier(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only NodeVisitor implementations can be passed; any other Visitor fails the cast with
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitParameterModifier(this);
    }

    @Override
    public String getNodeName()
    {
        return "ParameterModifier";
    }
}
