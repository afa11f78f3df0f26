/*
 * Inner parse-tree node for a C# non-assignment expression. The class lacks a Node suffix but
 * works like the other inner nodes.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class NonAssignmentExpression extends InnerNode
{
    public NonAssignmentExpression()
    {
        super(null);
    }

    public NonAssignmentExpression(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Casts to NodeVisitor and then calls visitNonAssignmentExpression; a Visitor of another type
     * raises ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitNonAssignmentExpression(this);
    }

    @Override
    public String getNodeName()
    {
        return "NonAssignmentExpression";
    }
}
