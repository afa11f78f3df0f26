/*
 * An inner tree node labelled "IterationStatement" that hands itself to the visitor's
 * visitIterationStatement method.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class IterationStatement extends InnerNode
{
    public IterationStatement()
    {
        super(null);
    }

    public IterationStatement(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast to NodeVisitor throws ClassCastException when the visitor is of another type.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitIterationStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "IterationStatement";
    }
}
