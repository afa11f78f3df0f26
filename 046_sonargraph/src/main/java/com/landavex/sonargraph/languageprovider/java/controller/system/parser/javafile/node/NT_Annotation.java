/*
 * Node type for Annotation in the parse tree, linking to an optional parent and dispatching to
 * visitAnnotation.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_Annotation extends InnerNode
{
    public NT_Annotation()
    {
        super(null);
    }

    public NT_Annotation(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * The downcast means only a JavaVisitor can visit this node; any other visitor fails with
     * ClassCastException.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitAnnotation(this);
    }

    /**
     * Fixed label, the class name without NT_.
     */
    @Override
    public String getNodeName()
    {
        return "Annotation";
    }
}
