/*
 * LAMBDA_RPAREN leaf of the parsed Java file tree, a kind of its own with a dedicated visitor
 * callback visitLAMBDA_RPAREN and an optional parent.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class T_LAMBDA_RPAREN extends Leaf
{
    public T_LAMBDA_RPAREN()
    {
        super(null);
    }

    public T_LAMBDA_RPAREN(final InnerNode parent)
    {
        super(parent);
    }

    /**
     * Double dispatch: the cast requires a JavaVisitor, and passing any other Visitor throws
     * ClassCastException before visitLAMBDA_RPAREN runs.
     */
    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitLAMBDA_RPAREN(this);
    }

    @Override
    public String getNodeName()
    {
        return "LAMBDA_RPAREN";
    }
}
