/*
 * Defines an inner syntax tree node whose accept routes to visitSelectOrGroupClause on a
 * NodeVisitor and whose getNodeName returns "SelectOrGroupClause", matching the class name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class SelectOrGroupClause extends InnerNode
{
    public SelectOrGroupClause()
    {
        super(null);
    }

    public SelectOrGroupClause(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The node chooses the visitor method itself, so the visitor needs no type checks; an argument
     * that is not a NodeVisitor fails the cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitSelectOrGroupClause(this);
    }

    @Override
    public String getNodeName()
    {
        return "SelectOrGroupClause";
    }
}
