/*
 * Defines the inner tree node labelled "NakedComplexType". When visited, it passes itself to
 * visitNakedComplexType on a JavaVisitor.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_NakedComplexType extends InnerNode
{
    public NT_NakedComplexType()
    {
        super(null);
    }

    public NT_NakedComplexType(final InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitNakedComplexType(this);
    }

    /**
     * Returns the class name without its NT_ prefix. It must differ from the labels of the other
     * NakedType nodes.
     */
    @Override
    public String getNodeName()
    {
        return "NakedComplexType";
    }
}
