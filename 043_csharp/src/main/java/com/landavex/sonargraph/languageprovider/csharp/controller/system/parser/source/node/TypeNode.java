/*
 * Defines an inner syntax tree node that dispatches to visitType and reports "Type" as its name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class TypeNode extends InnerNode
{
    public TypeNode()
    {
        super(null);
    }

    public TypeNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * ClassCastException results if v is not a NodeVisitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitType(this);
    }

    @Override
    public String getNodeName()
    {
        return "Type";
    }
}
