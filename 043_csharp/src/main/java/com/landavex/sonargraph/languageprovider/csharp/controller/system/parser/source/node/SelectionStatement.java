/*
 * Defines an inner syntax tree node that dispatches to visitSelectionStatement and reports
 * "SelectionStatement" as its name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class SelectionStatement extends InnerNode
{
    public SelectionStatement()
    {
        super(null);
    }

    /**
     * The given parent is forwarded unchanged to InnerNode, while the no-argument constructor
     * forwards null instead.
     */
    public SelectionStatement(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitSelectionStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "SelectionStatement";
    }
}
