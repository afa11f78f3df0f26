/*
 * Represents a "FormalParameter" node in the Java parse tree; it adds only a node name and the
 * visitor dispatch to visitFormalParameter.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_FormalParameter extends InnerNode
{
    public NT_FormalParameter()
    {
        super(null);
    }

    /**
     * The parent goes straight to InnerNode; passing null matches the no-argument constructor.
     */
    public NT_FormalParameter(final InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitFormalParameter(this);
    }

    @Override
    public String getNodeName()
    {
        return "FormalParameter";
    }
}
