/*
 * Parse-tree node for a group of variant type parameters; it routes visitors to their handler and
 * names itself VariantTypeParameters.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.nodes;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class VariantTypeParametersNode extends InnerNode
{

    public VariantTypeParametersNode()
    {
        super(null);
    }

    public VariantTypeParametersNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Dispatches to visitVariantTypeParameterNames, so that handler receives this node, and any
     * non-NodeVisitor visitor throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitVariantTypeParameterNames(this);
    }

    @Override
    public String getNodeName()
    {
        return "VariantTypeParameters";
    }
}
