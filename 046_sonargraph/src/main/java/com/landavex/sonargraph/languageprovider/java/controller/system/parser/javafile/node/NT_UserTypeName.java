/*
 * Inner tree node labelled UserTypeName that routes visitors to visitUserTypeName and reports its
 * constant name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_UserTypeName extends InnerNode
{
    /**
     * No-parent form: InnerNode receives null where the enclosing node would be.
     */
    public NT_UserTypeName()
    {
        super(null);
    }

    public NT_UserTypeName(final InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitUserTypeName(this);
    }

    @Override
    public String getNodeName()
    {
        return "UserTypeName";
    }
}
