/*
 * Leaf tree node labelled DOUBLE_COLON, separate from both DOUBLE and COLON, that dispatches
 * visitors to visitDOUBLE_COLON and reports its name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class T_DOUBLE_COLON extends Leaf
{
    public T_DOUBLE_COLON()
    {
        super(null);
    }

    public T_DOUBLE_COLON(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * Uses its own visitDOUBLE_COLON callback, so a visitor handles it apart from visitCOLON and
     * visitDOUBLE.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitDOUBLE_COLON(this);
    }

    @Override
    public String getNodeName()
    {
        return "DOUBLE_COLON";
    }
}
