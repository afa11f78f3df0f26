/*
 * Leaf tree node labelled DIV_ASS, separate from DIV, that dispatches visitors to visitDIV_ASS and
 * reports a fixed node name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class T_DIV_ASS extends Leaf
{
    public T_DIV_ASS()
    {
        super(null);
    }

    public T_DIV_ASS(final InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitDIV_ASS(this);
    }

    /**
     * Returns the class name minus the T_ prefix, underscore included, as a constant.
     */
    @Override
    public String getNodeName()
    {
        return "DIV_ASS";
    }
}
