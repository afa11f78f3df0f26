/*
 * An inner tree node labelled "LocalVariableDeclarator" that visitors process through
 * visitVariableDeclarator, not through a method named after the node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LocalVariableDeclarator extends InnerNode
{
    public LocalVariableDeclarator()
    {
        super(null);
    }

    public LocalVariableDeclarator(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only NodeVisitor instances pass this cast; any other Visitor causes ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitVariableDeclarator(this);
    }

    @Override
    public String getNodeName()
    {
        return "LocalVariableDeclarator";
    }
}
