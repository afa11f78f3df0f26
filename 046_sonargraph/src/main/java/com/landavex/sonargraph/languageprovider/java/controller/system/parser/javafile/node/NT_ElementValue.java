/*
 * Defines the "ElementValue" node of the parse tree, supplying a constant node name and dispatch
 * to JavaVisitor.visitElementValue.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_ElementValue extends InnerNode
{
    /**
     * Equivalent to new NT_ElementValue(null); the node begins detached from any parent.
     */
    public NT_ElementValue()
    {
        super(null);
    }

    public NT_ElementValue(final InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitElementValue(this);
    }

    @Override
    public String getNodeName()
    {
        return "ElementValue";
    }
}
