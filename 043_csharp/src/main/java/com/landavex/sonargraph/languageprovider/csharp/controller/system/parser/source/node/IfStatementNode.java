/*
 * Inner tree node named "IfStatement". accept casts the visitor to NodeVisitor and invokes one of
 * its visit methods with this node. The parameterless constructor passes null as the parent, and
 * the other forwards the caller's node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class IfStatementNode extends InnerNode
{
    public IfStatementNode()
    {
        super(null);
    }

    public IfStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLoopStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "IfStatement";
    }
}
