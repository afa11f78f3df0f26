/*
 * Inner parse-tree node for a C# method header. accept dispatches to visitMethodHeader, and the
 * node's name is fixed as "MethodHeader".
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class MethodHeaderNode extends InnerNode
{
    /**
     * Parentless form: it passes null to InnerNode where the other constructor passes the given
     * parent.
     */
    public MethodHeaderNode()
    {
        super(null);
    }

    public MethodHeaderNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitMethodHeader(this);
    }

    @Override
    public String getNodeName()
    {
        return "MethodHeader";
    }
}
