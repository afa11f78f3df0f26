/*
 * Leaf node named "DIV" that reports that name and forwards a NodeVisitor to visitDIV.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class DivNode extends Leaf
{
    /**
     * Passes null as the parent, so the node is created detached.
     */
    public DivNode()
    {
        super(null);
    }

    public DivNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only a NodeVisitor can be passed; any other Visitor fails the cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitDIV(this);
    }

    @Override
    public String getNodeName()
    {
        return "DIV";
    }
}
