/*
 * Leaf parse-tree node for the CHECKED token, routed to visitCHECKED when a NodeVisitor walks the
 * tree.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class CheckedNode extends Leaf
{
    /**
     * Passes a null parent to the superclass.
     */
    public CheckedNode()
    {
        super(null);
    }

    public CheckedNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast throws ClassCastException for any visitor that is not a NodeVisitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitCHECKED(this);
    }

    @Override
    public String getNodeName()
    {
        return "CHECKED";
    }
}
