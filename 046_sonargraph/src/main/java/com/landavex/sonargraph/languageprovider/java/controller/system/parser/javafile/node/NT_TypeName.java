/*
 * Inner tree node labelled TypeName that hands visitors to visitTypeName and returns a constant
 * node name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_TypeName extends InnerNode
{
    /**
     * Gives InnerNode a null parent, so the node starts out without an enclosing node.
     */
    public NT_TypeName()
    {
        super(null);
    }

    public NT_TypeName(final InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitTypeName(this);
    }

    @Override
    public String getNodeName()
    {
        return "TypeName";
    }
}
