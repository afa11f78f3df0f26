/*
 * Leaf node whose getNodeName returns "GE". accept forwards the node to visitGE after casting the
 * visitor to NodeVisitor, so other visitor types throw. One constructor starts it with a null
 * parent, and the other uses the given one.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class GeNode extends Leaf
{
    public GeNode()
    {
        super(null);
    }

    public GeNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitGE(this);
    }

    @Override
    public String getNodeName()
    {
        return "GE";
    }
}
