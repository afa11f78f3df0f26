/*
 * A leaf tree node labelled "LAMBDA_OP"; accepting a NodeVisitor calls its visitLAMBDA_OP method
 * with this node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class LambdaOpNode extends Leaf
{
    public LambdaOpNode()
    {
        super(null);
    }

    public LambdaOpNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only a NodeVisitor passes this cast; any other Visitor causes ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitLAMBDA_OP(this);
    }

    @Override
    public String getNodeName()
    {
        return "LAMBDA_OP";
    }
}
