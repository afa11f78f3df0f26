/*
 * ClassBody tree node that holds its parent via InnerNode and forwards visitors to visitClassBody.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_ClassBody extends InnerNode
{
    public NT_ClassBody()
    {
        super(null);
    }

    public NT_ClassBody(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * Visitors other than JavaVisitor fail this cast with ClassCastException.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitClassBody(this);
    }

    /**
     * Constant label, the class name minus NT_.
     */
    @Override
    public String getNodeName()
    {
        return "ClassBody";
    }
}
