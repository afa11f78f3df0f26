/*
 * Leaf tree node labelled ABSTRACT that hands visitors to visitABSTRACT and reports a fixed node
 * name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class T_ABSTRACT extends Leaf
{
    public T_ABSTRACT()
    {
        super(null);
    }

    /**
     * The parent is typed as InnerNode, so a leaf can only be placed under an inner node through
     * this constructor.
     */
    public T_ABSTRACT(final InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitABSTRACT(this);
    }

    @Override
    public String getNodeName()
    {
        return "ABSTRACT";
    }
}
