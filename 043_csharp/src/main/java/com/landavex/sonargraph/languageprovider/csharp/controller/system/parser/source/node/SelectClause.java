/*
 * Defines an inner syntax tree node that hands itself to a NodeVisitor's visitSelectClause and
 * reports "SelectClause" as its name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class SelectClause extends InnerNode
{
    public SelectClause()
    {
        super(null);
    }

    public SelectClause(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The visitor is cast to NodeVisitor, so passing any other Visitor implementation throws
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitSelectClause(this);
    }

    @Override
    public String getNodeName()
    {
        return "SelectClause";
    }
}
