/*
 * Inner parse-tree node for an argument value, labelled ArgumentValue, that dispatches to a
 * NodeVisitor handler.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ArgumentValueNode extends InnerNode
{
    public ArgumentValueNode()
    {
        super(null);
    }

    public ArgumentValueNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only NodeVisitor implementations can visit it; the cast rejects others with
     * ClassCastException before the handler runs.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAssignment(this);
    }

    @Override
    public String getNodeName()
    {
        return "ArgumentValue";
    }
}
