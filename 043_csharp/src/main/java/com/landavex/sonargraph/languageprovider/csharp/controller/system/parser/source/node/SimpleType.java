/*
 * Defines an inner syntax tree node named "SimpleType" whose accept calls visitPredefinedType, so
 * visitors handle it through that method rather than one named after the class.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class SimpleType extends InnerNode
{
    public SimpleType()
    {
        super(null);
    }

    public SimpleType(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * ClassCastException results if v is not a NodeVisitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitPredefinedType(this);
    }

    @Override
    public String getNodeName()
    {
        return "SimpleType";
    }
}
