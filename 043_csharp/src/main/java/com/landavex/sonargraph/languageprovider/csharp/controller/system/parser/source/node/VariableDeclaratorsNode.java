/*
 * Inner parse-tree node that keeps no state: accept routes a visitor to visitVariableDeclarators,
 * and getNodeName returns VariableDeclarators, matching that method's suffix. The parent, possibly
 * null, is stored by InnerNode.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class VariableDeclaratorsNode extends InnerNode
{
    public VariableDeclaratorsNode()
    {
        super(null);
    }

    public VariableDeclaratorsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only NodeVisitor implementations get through this cast; other visitors fail with
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitVariableDeclarators(this);
    }

    @Override
    public String getNodeName()
    {
        return "VariableDeclarators";
    }
}
