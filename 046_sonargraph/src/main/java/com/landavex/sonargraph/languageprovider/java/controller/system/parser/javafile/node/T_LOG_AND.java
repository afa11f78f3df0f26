/*
 * LOG_AND leaf of the parsed Java file tree; it is created with a given parent or a null one, and
 * visitors reach it through visitLOG_AND.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class T_LOG_AND extends Leaf
{
    public T_LOG_AND()
    {
        super(null);
    }

    public T_LOG_AND(final InnerNode parent)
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
        ((JavaVisitor) v).visitLOG_AND(this);
    }

    @Override
    public String getNodeName()
    {
        return "LOG_AND";
    }
}
