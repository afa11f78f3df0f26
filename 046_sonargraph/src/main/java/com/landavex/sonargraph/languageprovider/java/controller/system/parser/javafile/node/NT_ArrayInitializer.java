/*
 * ArrayInitializer tree node, holding an optional parent and handing visitors to the JavaVisitor
 * method of the same name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_ArrayInitializer extends InnerNode
{
    public NT_ArrayInitializer()
    {
        super(null);
    }

    public NT_ArrayInitializer(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * Visitors must be JavaVisitor instances; the downcast throws ClassCastException for any other
     * type.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitArrayInitializer(this);
    }

    /**
     * Fixed label equal to the class name after NT_.
     */
    @Override
    public String getNodeName()
    {
        return "ArrayInitializer";
    }
}
