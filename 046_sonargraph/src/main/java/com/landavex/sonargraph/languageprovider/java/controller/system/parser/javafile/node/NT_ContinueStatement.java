/*
 * Models a "ContinueStatement" node in the Java parse tree, pairing a fixed node name with a typed
 * visit callback.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_ContinueStatement extends InnerNode
{
    public NT_ContinueStatement()
    {
        super(null);
    }

    /**
     * The given parent is forwarded unchanged to InnerNode, and how it is stored is decided there.
     */
    public NT_ContinueStatement(final InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitContinueStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "ContinueStatement";
    }
}
