/*
 * Defines an inner syntax tree node that dispatches to visitThisAccess and reports "ThisAccess" as
 * its name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ThisAccessNode extends InnerNode
{
    public ThisAccessNode()
    {
        super(null);
    }

    public ThisAccessNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Differs from ThisNode, a leaf that calls visitTHIS instead.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitThisAccess(this);
    }

    @Override
    public String getNodeName()
    {
        return "ThisAccess";
    }
}
