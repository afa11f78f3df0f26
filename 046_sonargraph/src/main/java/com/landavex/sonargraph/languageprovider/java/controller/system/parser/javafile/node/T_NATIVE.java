/*
 * NATIVE leaf of the parsed Java file tree; it is created with a given parent or a null one, and
 * visitors reach it through visitNATIVE.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class T_NATIVE extends Leaf
{
    public T_NATIVE()
    {
        super(null);
    }

    public T_NATIVE(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * Double dispatch: the cast requires a JavaVisitor, and passing any other Visitor throws
     * ClassCastException.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitNATIVE(this);
    }

    @Override
    public String getNodeName()
    {
        return "NATIVE";
    }
}
