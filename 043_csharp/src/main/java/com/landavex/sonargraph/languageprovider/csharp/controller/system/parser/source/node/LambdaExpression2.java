/*
 * An inner tree node whose label is "LambdaExpression" and whose visitors handle it through
 * visitAnonymousFunction.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LambdaExpression2 extends InnerNode
{
    public LambdaExpression2()
    {
        super(null);
    }

    public LambdaExpression2(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAnonymousFunction(this);
    }

    @Override
    public String getNodeName()
    {
        // The label returned is "LambdaExpression", so it differs from the class name.
        return "LambdaExpression";
    }
}
