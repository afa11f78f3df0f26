/*
 * NOT leaf of the parsed Java file tree; it is created with a given parent or a null one, and
 * visitors reach it through visitNOT.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class T_NOT extends Leaf
{
    public T_NOT()
    {
        super(null);
    }

    public T_NOT(final InnerNode parent)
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
        ((JavaVisitor) v).visitNOT(this);
    }

    @Override
    public String getNodeName()
    {
        return "NOT";
    }
}
