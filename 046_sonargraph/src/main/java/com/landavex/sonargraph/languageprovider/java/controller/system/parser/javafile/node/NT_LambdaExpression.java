/*
 * Defines the inner tree node labelled "LambdaExpression". When visited, it passes itself to
 * visitLambdaExpression on a JavaVisitor.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_LambdaExpression extends InnerNode
{
    public NT_LambdaExpression()
    {
        super(null);
    }

    public NT_LambdaExpression(final InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitLambdaExpression(this);
    }

    /**
     * Returns the class name without its NT_ prefix. It must stay distinct from the LambdaBody
     * node's label.
     */
    @Override
    public String getNodeName()
    {
        return "LambdaExpression";
    }
}
