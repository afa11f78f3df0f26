/*
 * Inner node, extending InnerNode rather than Leaf, named "DestructorDeclaration"; it forwards a
 * NodeVisitor to visitDestructorDeclaration.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class DestructorDeclarationNode extends InnerNode
{
    /**
     * Creates the node with a null parent.
     */
    public DestructorDeclarationNode()
    {
        super(null);
    }

    /**
     * The given InnerNode becomes the parent through the InnerNode constructor.
     */
    public DestructorDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast requires a NodeVisitor, so another Visitor throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitDestructorDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "DestructorDeclaration";
    }
}
