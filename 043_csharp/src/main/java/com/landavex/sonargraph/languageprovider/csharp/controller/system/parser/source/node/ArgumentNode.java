/*
 * Inner parse-tree node for a single argument, labelled Argument, whose accept forwards to a
 * NodeVisitor method.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ArgumentNode extends InnerNode
{
    public ArgumentNode()
    {
        super(null);
    }

    public ArgumentNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast to NodeVisitor fails with ClassCastException for any other Visitor, and a null
     * visitor gives NullPointerException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitFormalParameter(this);
    }

    @Override
    public String getNodeName()
    {
        return "Argument";
    }
}
