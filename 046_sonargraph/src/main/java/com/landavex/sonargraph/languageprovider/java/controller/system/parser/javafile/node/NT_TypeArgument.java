/*
 * Inner tree node labelled TypeArgument, limited to dispatching visitors to visitTypeArgument and
 * returning a constant name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_TypeArgument extends InnerNode
{
    public NT_TypeArgument()
    {
        super(null);
    }

    public NT_TypeArgument(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * Picks the TypeArgument-specific callback by casting to JavaVisitor, so only JavaVisitor
     * instances can be accepted.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitTypeArgument(this);
    }

    @Override
    public String getNodeName()
    {
        return "TypeArgument";
    }
}
