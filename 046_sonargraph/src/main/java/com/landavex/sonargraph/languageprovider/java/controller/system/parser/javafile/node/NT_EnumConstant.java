/*
 * Models one "EnumConstant" node; accept passes this node to visitEnumConstant, and getNodeName
 * reports the fixed name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_EnumConstant extends InnerNode
{
    /**
     * Creates the node with a null parent, the same as the one-argument constructor given null.
     */
    public NT_EnumConstant()
    {
        super(null);
    }

    public NT_EnumConstant(final InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitEnumConstant(this);
    }

    @Override
    public String getNodeName()
    {
        return "EnumConstant";
    }
}
