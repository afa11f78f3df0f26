/*
 * Leaf parse-tree node for the AS token, dispatched to visitAS and named with the uppercase token
 * label.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AsNode extends Leaf
{
    public AsNode()
    {
        super(null);
    }

    public AsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Needs a NodeVisitor; the cast rejects other Visitor types with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAS(this);
    }

    /**
     * Token-style uppercase label.
     */
    @Override
    public String getNodeName()
    {
        return "AS";
    }
}
