/*
 * OR_ASS leaf of the parsed Java file tree, separate from OR, with its own visitor callback
 * visitOR_ASS and an optional parent.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class T_OR_ASS extends Leaf
{
    public T_OR_ASS()
    {
        super(null);
    }

    public T_OR_ASS(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * Double dispatch: the cast requires a JavaVisitor, and any other Visitor fails with
     * ClassCastException.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitOR_ASS(this);
    }

    @Override
    public String getNodeName()
    {
        return "OR_ASS";
    }
}
