/*
 * Leaf parse-tree node for the CONDITIONAL_DOT token, visited through visitCONDITIONAL_DOT and
 * labelled with the same token name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ConditionalDotNode extends Leaf
{
    public ConditionalDotNode()
    {
        super(null);
    }

    public ConditionalDotNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only NodeVisitor implementations pass this cast; others throw ClassCastException, and a null
     * visitor throws NullPointerException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitCONDITIONAL_DOT(this);
    }

    @Override
    public String getNodeName()
    {
        return "CONDITIONAL_DOT";
    }
}
