/*
 * Leaf token node for ADD with no children of its own. A parent InnerNode can be given at
 * construction or left null.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AddNode extends Leaf
{
    public AddNode()
    {
        super(null);
    }

    public AddNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitADD(this);
    }

    @Override
    public String getNodeName()
    {
        return "ADD";
    }
}
