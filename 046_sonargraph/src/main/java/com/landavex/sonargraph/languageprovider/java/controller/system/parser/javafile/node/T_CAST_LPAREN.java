/*
 * Leaf tree node labelled CAST_LPAREN, separate from CAST_RPAREN, that hands visitors to
 * visitCAST_LPAREN and returns a fixed name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class T_CAST_LPAREN extends Leaf
{
    public T_CAST_LPAREN()
    {
        super(null);
    }

    public T_CAST_LPAREN(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * Downcasts to JavaVisitor, so a visitor of any other type throws ClassCastException here.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitCAST_LPAREN(this);
    }

    @Override
    public String getNodeName()
    {
        return "CAST_LPAREN";
    }
}
