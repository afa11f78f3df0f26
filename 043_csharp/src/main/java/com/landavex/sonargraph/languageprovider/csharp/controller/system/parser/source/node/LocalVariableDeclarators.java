/*
 * An inner tree node labelled "LocalVariableDeclarators" that visitors handle through the general
 * visitSameTypeChildren method.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LocalVariableDeclarators extends InnerNode
{
    public LocalVariableDeclarators()
    {
        super(null);
    }

    public LocalVariableDeclarators(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast to NodeVisitor fails at runtime for any other Visitor type.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitSameTypeChildren(this);
    }

    @Override
    public String getNodeName()
    {
        return "LocalVariableDeclarators";
    }
}
