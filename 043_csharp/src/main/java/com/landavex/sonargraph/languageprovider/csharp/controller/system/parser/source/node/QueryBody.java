/*
 * Inner parse-tree node labelled QueryBody. Its parent goes to InnerNode, and visits are routed to
 * NodeVisitor.visitQueryBody.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class QueryBody extends InnerNode
{
    public QueryBody()
    {
        super(null);
    }

    public QueryBody(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The visitor is downcast to NodeVisitor, so other Visitor types raise ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitQueryBody(this);
    }

    @Override
    public String getNodeName()
    {
        return "QueryBody";
    }
}
