/*
 * Inner parse-tree node labelled QueryContinuation. It stores no fields of its own, and visits
 * reach NodeVisitor.visitQueryContinuation through a cast.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class QueryContinuation extends InnerNode
{
    public QueryContinuation()
    {
        super(null);
    }

    public QueryContinuation(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Passing a Visitor that is not a NodeVisitor raises ClassCastException before the hook runs.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitQueryContinuation(this);
    }

    @Override
    public String getNodeName()
    {
        return "QueryContinuation";
    }
}
