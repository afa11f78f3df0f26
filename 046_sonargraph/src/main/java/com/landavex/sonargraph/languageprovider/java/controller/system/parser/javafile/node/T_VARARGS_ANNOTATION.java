/*
 * Parse tree leaf with no state of its own that dispatches to JavaVisitor.visitVARARGS_ANNOTATION
 * and reports VARARGS_ANNOTATION as its node name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class T_VARARGS_ANNOTATION extends Leaf
{
    public T_VARARGS_ANNOTATION()
    {
        super(null);
    }

    public T_VARARGS_ANNOTATION(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * The visitor must be a JavaVisitor; any other Visitor makes the cast throw
     * ClassCastException.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitVARARGS_ANNOTATION(this);
    }

    @Override
    public String getNodeName()
    {
        return "VARARGS_ANNOTATION";
    }
}
