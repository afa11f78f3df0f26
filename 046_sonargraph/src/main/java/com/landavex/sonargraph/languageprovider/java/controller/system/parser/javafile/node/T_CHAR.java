/*
 * Leaf tree node labelled CHAR, separate from CHARLIT, that dispatches visitors to visitCHAR and
 * returns a constant name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class T_CHAR extends Leaf
{
    public T_CHAR()
    {
        super(null);
    }

    public T_CHAR(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * Requires a JavaVisitor; other types fail the cast, and null fails on the method call.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitCHAR(this);
    }

    @Override
    public String getNodeName()
    {
        return "CHAR";
    }
}
