/*
 * Inner node named "EnumMemberDeclaration". Its accept method calls visitEnumMember, so the
 * handler name is shorter than the node name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class EnumMemberDeclarationNode extends InnerNode
{
    public EnumMemberDeclarationNode()
    {
        super(null);
    }

    public EnumMemberDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Visitors must override visitEnumMember to react to this node, because no
     * visitEnumMemberDeclaration method is called.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitEnumMember(this);
    }

    @Override
    public String getNodeName()
    {
        return "EnumMemberDeclaration";
    }
}
