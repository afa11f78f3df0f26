/*
 * An inner tree node labelled "LetClause" that visitors handle in visitLetClause.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LetClause extends InnerNode
{
    public LetClause()
    {
        super(null);
    }

    public LetClause(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Requires a NodeVisitor, because the cast rejects any other Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLetClause(this);
    }

    @Override
    public String getNodeName()
    {
        return "LetClause";
    }
}
