/*
 * Inner node named "FieldDeclaration" that dispatches a NodeVisitor to visitFieldDeclaration and
 * reports that name from getNodeName.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class FieldDeclarationNode extends InnerNode
{
    /**
     * The parent handed to InnerNode is null, so the node starts detached.
     */
    public FieldDeclarationNode()
    {
        super(null);
    }

    public FieldDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * A Visitor that is not a NodeVisitor makes this cast throw ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitFieldDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "FieldDeclaration";
    }
}
