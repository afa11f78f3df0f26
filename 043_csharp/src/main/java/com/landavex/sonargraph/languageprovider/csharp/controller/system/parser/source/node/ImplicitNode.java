/*
 * Leaf node whose getNodeName returns "IMPLICIT". accept narrows the Visitor to NodeVisitor and
 * calls visitIMPLICIT with this node. One constructor starts with a null parent, and the other
 * passes the given InnerNode to Leaf.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ImplicitNode extends Leaf
{
    public ImplicitNode()
    {
        super(null);
    }

    public ImplicitNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitIMPLICIT(this);
    }

    @Override
    public String getNodeName()
    {
        return "IMPLICIT";
    }
}
