/*
 * Represents an AnnotationDecl node, keeping a parent link and sending visitors on to the
 * JavaVisitor method for it.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_AnnotationDecl extends InnerNode
{
    public NT_AnnotationDecl()
    {
        super(null);
    }

    public NT_AnnotationDecl(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * The visitor is cast to JavaVisitor, so other Visitor types end in ClassCastException at this
     * point.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitAnnotationDecl(this);
    }

    /**
     * Same text as the class name after the NT_ prefix.
     */
    @Override
    public String getNodeName()
    {
        return "AnnotationDecl";
    }
}
