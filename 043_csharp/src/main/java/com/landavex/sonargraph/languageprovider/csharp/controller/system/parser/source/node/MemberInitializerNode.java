/*
 * Inner parse-tree node for one C# member initializer, visited through
 * NodeVisitor.visitMemberInitializer with a fixed "MemberInitializer" label.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class MemberInitializerNode extends InnerNode
{
    public MemberInitializerNode()
    {
        super(null);
    }

    public MemberInitializerNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * This is double dispatch: the generic Visitor is cast to NodeVisitor, so walking the tree
     * with any other Visitor type fails with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitMemberInitializer(this);
    }

    @Override
    public String getNodeName()
    {
        return "MemberInitializer";
    }
}
