/*
 * Inner node named "EnumMemberDeclarations" that forwards a NodeVisitor to
 * visitEnumMemberDeclarations. The singular "EnumMemberDeclaration" node uses a different handler.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class EnumMemberDeclarationsNode extends InnerNode
{
    /**
     * Creates the node with null as its parent.
     */
    public EnumMemberDeclarationsNode()
    {
        super(null);
    }

    public EnumMemberDeclarationsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast to NodeVisitor throws ClassCastException for any other Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitEnumMemberDeclarations(this);
    }

    @Override
    public String getNodeName()
    {
        return "EnumMemberDeclarations";
    }
}
