/*
 * Inner parse-tree node labelled PrimaryNoArrayCreationExpression. Constructors forward a null or
 * given parent to InnerNode, and accept dispatches to visitSimpleName, a hook whose name differs
 * from the class.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class PrimaryNoArrayCreationExpression extends InnerNode
{
    public PrimaryNoArrayCreationExpression()
    {
        super(null);
    }

    public PrimaryNoArrayCreationExpression(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * These nodes reach visitSimpleName, so a NodeVisitor handling simple names also sees them; a
     * non-NodeVisitor raises ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitSimpleName(this);
    }

    @Override
    public String getNodeName()
    {
        return "PrimaryNoArrayCreationExpression";
    }
}
