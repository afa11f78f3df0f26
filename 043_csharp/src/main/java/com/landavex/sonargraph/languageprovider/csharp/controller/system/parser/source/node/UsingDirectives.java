/*
 * Inner parse-tree node that keeps no state: accept hands a visitor to visitUsingDirectives, and
 * getNodeName reports the matching fixed label UsingDirectives. Both constructors pass the parent,
 * or null, straight to InnerNode.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class UsingDirectives extends InnerNode
{
    public UsingDirectives()
    {
        super(null);
    }

    public UsingDirectives(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast throws ClassCastException for a Visitor that is not a NodeVisitor, so other visitor
     * types cannot walk this node.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitUsingDirectives(this);
    }

    @Override
    public String getNodeName()
    {
        return "UsingDirectives";
    }
}
