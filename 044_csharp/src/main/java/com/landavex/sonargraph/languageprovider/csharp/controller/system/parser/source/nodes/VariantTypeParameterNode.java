/*
 * Parse-tree node for a single variant type parameter; it dispatches to its NodeVisitor handler
 * and reports a fixed name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.nodes;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class VariantTypeParameterNode extends InnerNode
{

    public VariantTypeParameterNode()
    {
        super(null);
    }

    public VariantTypeParameterNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Calls visitVariantTypeParameter after casting, so a Visitor that is not a NodeVisitor throws
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitVariantTypeParameter(this);
    }

    @Override
    public String getNodeName()
    {
        return "VariantTypeParameter";
    }
}
