/*
 * MINUS_ASS leaf of the parsed Java file tree, separate from MINUS, with its own visitor callback
 * visitMINUS_ASS and an optional parent.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class T_MINUS_ASS extends Leaf
{
    public T_MINUS_ASS()
    {
        super(null);
    }

    public T_MINUS_ASS(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * The cast requires a JavaVisitor; passing any other Visitor throws ClassCastException before
     * visitMINUS_ASS runs.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitMINUS_ASS(this);
    }

    @Override
    public String getNodeName()
    {
        return "MINUS_ASS";
    }
}
