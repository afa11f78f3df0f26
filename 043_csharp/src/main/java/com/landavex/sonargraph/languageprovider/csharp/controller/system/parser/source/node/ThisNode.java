/*
 * Defines a leaf syntax tree node, extending Leaf, that dispatches to visitTHIS and names itself
 * "THIS".
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ThisNode extends Leaf
{
    public ThisNode()
    {
        super(null);
    }

    public ThisNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast to NodeVisitor throws ClassCastException for any other Visitor type.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTHIS(this);
    }

    @Override
    public String getNodeName()
    {
        return "THIS";
    }
}
