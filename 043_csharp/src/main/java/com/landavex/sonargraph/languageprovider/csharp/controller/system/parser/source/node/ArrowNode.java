/*
 * Leaf parse-tree node for the ARROW token whose parent, when given, must be an InnerNode; visits
 * reach visitARROW.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ArrowNode extends Leaf
{
    public ArrowNode()
    {
        super(null);
    }

    public ArrowNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast throws ClassCastException for any visitor that does not implement NodeVisitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitARROW(this);
    }

    @Override
    public String getNodeName()
    {
        return "ARROW";
    }
}
