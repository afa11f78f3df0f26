/*
 * Inner parse-tree node labelled PrimaryConstraint. It is built with or without a parent, and its
 * visits go to visitTypeNode rather than to a method named after the class.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class PrimaryConstraint extends InnerNode
{
    public PrimaryConstraint()
    {
        super(null);
    }

    public PrimaryConstraint(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * A NodeVisitor handles this node in visitTypeNode, the same hook name other type nodes may
     * use; any other Visitor fails the cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTypeNode(this);
    }

    @Override
    public String getNodeName()
    {
        return "PrimaryConstraint";
    }
}
