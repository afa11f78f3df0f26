/*
 * Inner parse-tree node labelled Assignment that passes itself to a NodeVisitor handler when
 * accepted.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AssignmentNode extends InnerNode
{
    public AssignmentNode()
    {
        super(null);
    }

    public AssignmentNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * A visitor that is not a NodeVisitor fails at the cast with ClassCastException; a null
     * visitor with NullPointerException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAssignmentOperator(this);
    }

    @Override
    public String getNodeName()
    {
        return "Assignment";
    }
}
