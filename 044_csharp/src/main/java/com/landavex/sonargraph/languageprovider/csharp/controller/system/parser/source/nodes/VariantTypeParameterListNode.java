/*
 * Parse-tree node for a list of variant type parameters; it routes visitors to their handler and
 * reports a fixed display name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.nodes;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class VariantTypeParameterListNode extends InnerNode
{

    public VariantTypeParameterListNode()
    {
        super(null);
    }

    public VariantTypeParameterListNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Routes to visitVariantTypeParameters, so a NodeVisitor handles this list through that
     * method, and any other Visitor fails the cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitVariantTypeParameters(this);
    }

    @Override
    public String getNodeName()
    {
        return "VariantTypeParameterList";
    }
}
