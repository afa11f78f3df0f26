/*
 * An inner tree node labelled "LocalVariableDeclaration"; accepting a NodeVisitor calls its
 * visitLocalVariableDeclaration method with this node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LocalVariableDeclaration extends InnerNode
{
    public LocalVariableDeclaration()
    {
        super(null);
    }

    public LocalVariableDeclaration(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast requires a NodeVisitor and throws ClassCastException for any other Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLocalVariableDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "LocalVariableDeclaration";
    }
}
