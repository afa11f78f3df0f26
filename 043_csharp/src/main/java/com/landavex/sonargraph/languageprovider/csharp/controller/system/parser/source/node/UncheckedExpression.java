/*
 * Represents an inner parse-tree node labelled UncheckedExpression, handed to a NodeVisitor when
 * accepted.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class UncheckedExpression extends InnerNode
{
    /**
     * Creates the node with a null parent.
     */
    public UncheckedExpression()
    {
        super(null);
    }

    /**
     * The supplied parentNode goes unchanged to the InnerNode constructor.
     */
    public UncheckedExpression(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitChecked(this);
    }

    /**
     * Returns the constant label UncheckedExpression for every instance.
     */
    @Override
    public String getNodeName()
    {
        return "UncheckedExpression";
    }
}
