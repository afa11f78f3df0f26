/*
 * Leaf tree node labelled EMPTY_BRACKETS, kept apart from EMPTY_BRACKETS_FOLLOWED_BY_DOT, that
 * routes visitors to visitEMPTY_BRACKETS and reports a fixed name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class T_EMPTY_BRACKETS extends Leaf
{
    public T_EMPTY_BRACKETS()
    {
        super(null);
    }

    public T_EMPTY_BRACKETS(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * Casts to JavaVisitor, so a visitor of another type throws ClassCastException, and null fails
     * on the call.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitEMPTY_BRACKETS(this);
    }

    @Override
    public String getNodeName()
    {
        return "EMPTY_BRACKETS";
    }
}
