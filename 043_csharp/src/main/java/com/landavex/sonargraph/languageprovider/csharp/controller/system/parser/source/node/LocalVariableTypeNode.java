/*
 * An inner tree node labelled "LocalVariableType" that dispatches a visiting NodeVisitor to
 * visitLocalVariableType.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LocalVariableTypeNode extends InnerNode
{
    public LocalVariableTypeNode()
    {
        super(null);
    }

    public LocalVariableTypeNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Any Visitor other than a NodeVisitor makes this cast throw ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLocalVariableType(this);
    }

    @Override
    public String getNodeName()
    {
        return "LocalVariableType";
    }
}
