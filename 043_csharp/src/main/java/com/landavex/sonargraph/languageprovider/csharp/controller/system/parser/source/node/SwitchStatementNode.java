/*
 * Defines an inner syntax tree node named "SwitchStatement" whose accept calls
 * visitBranchStatement rather than a method named after the class.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class SwitchStatementNode extends InnerNode
{
    public SwitchStatementNode()
    {
        super(null);
    }

    public SwitchStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Visitor handling for this node is therefore found in visitBranchStatement; a non-NodeVisitor
     * argument fails the cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitBranchStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "SwitchStatement";
    }
}
