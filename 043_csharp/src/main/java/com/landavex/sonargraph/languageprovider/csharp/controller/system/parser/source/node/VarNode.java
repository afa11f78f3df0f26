/*
 * Leaf parse-tree node with no state: accept forwards a visitor to visitVAR, and getNodeName
 * reports VAR, matching that method's suffix. Parent handling is left to Leaf.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class VarNode extends Leaf
{
    public VarNode()
    {
        super(null);
    }

    public VarNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The downcast limits visitors to NodeVisitor; any other Visitor ends in ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitVAR(this);
    }

    @Override
    public String getNodeName()
    {
        return "VAR";
    }
}
