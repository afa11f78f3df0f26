/*
 * QIDENT leaf of the parsed Java file tree, separate from IDENT, with its own visitor callback
 * visitQIDENT and an optional parent.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class T_QIDENT extends Leaf
{
    public T_QIDENT()
    {
        super(null);
    }

    public T_QIDENT(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * The cast narrows the visitor to JavaVisitor, so any other Visitor implementation throws
     * ClassCastException here.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitQIDENT(this);
    }

    @Override
    public String getNodeName()
    {
        return "QIDENT";
    }
}
