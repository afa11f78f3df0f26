/*
 * Defines an inner syntax tree node dispatching to visitStructMemberDeclarationUnsafe, a separate
 * visitor method from the one StructMemberDeclarationNode uses.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class StructMemberDeclarationUnsafeNode extends InnerNode
{
    public StructMemberDeclarationUnsafeNode()
    {
        super(null);
    }

    public StructMemberDeclarationUnsafeNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitStructMemberDeclarationUnsafe(this);
    }

    /**
     * The name omits the Node suffix: it is "StructMemberDeclarationUnsafe", not the class name,
     * so name comparisons must use this form.
     */
    @Override
    public String getNodeName()
    {
        return "StructMemberDeclarationUnsafe";
    }
}
