/*
 * An inner tree node labelled "Literal" that dispatches a visiting NodeVisitor to visitLiteral.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class Literal extends InnerNode
{
    public Literal()
    {
        super(null);
    }

    public Literal(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Works only with a NodeVisitor; any other Visitor fails on the cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLiteral(this);
    }

    @Override
    public String getNodeName()
    {
        return "Literal";
    }
}
