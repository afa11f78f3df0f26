/*
 * An inner tree node labelled "MemberAccess" whose visitors handle it through
 * visitMemberAccessName.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class MemberAccessNode extends InnerNode
{
    public MemberAccessNode()
    {
        super(null);
    }

    public MemberAccessNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only a NodeVisitor can visit this node, because the cast throws ClassCastException for any
     * other Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitMemberAccessName(this);
    }

    @Override
    public String getNodeName()
    {
        return "MemberAccess";
    }
}
