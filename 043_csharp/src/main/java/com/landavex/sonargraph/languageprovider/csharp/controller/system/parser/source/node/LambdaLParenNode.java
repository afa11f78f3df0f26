/*
 * A leaf tree node labelled "LAMBDA_LPAREN" that dispatches visitors to visitLAMBDA_LPAREN.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LambdaLParenNode extends Leaf
{
    public LambdaLParenNode()
    {
        super(null);
    }

    public LambdaLParenNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Requires a NodeVisitor; the cast throws ClassCastException for any other Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLAMBDA_LPAREN(this);
    }

    @Override
    public String getNodeName()
    {
        return "LAMBDA_LPAREN";
    }
}
