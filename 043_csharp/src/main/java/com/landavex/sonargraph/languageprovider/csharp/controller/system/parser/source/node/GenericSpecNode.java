/*
 * Leaf node named "GENSPEC". Its accept calls visitGENSPEC, which means the visitor must be a
 * NodeVisitor or the cast throws. Created with no argument, the node has a null parent, and
 * otherwise it has the parent passed in.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class GenericSpecNode extends Leaf
{
    public GenericSpecNode()
    {
        super(null);
    }

    public GenericSpecNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitGENSPEC(this);
    }

    @Override
    public String getNodeName()
    {
        return "GENSPEC";
    }
}
