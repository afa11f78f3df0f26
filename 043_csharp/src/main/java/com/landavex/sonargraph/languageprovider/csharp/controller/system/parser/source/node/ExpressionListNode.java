/*
 * Inner node named "ExpressionList". Its accept method calls visitVariableInitializerList, not a
 * method named after the node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ExpressionListNode extends InnerNode
{
    public ExpressionListNode()
    {
        super(null);
    }

    public ExpressionListNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * A NodeVisitor that needs to handle expression lists must do it in
     * visitVariableInitializerList, since that is the only handler called here.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitVariableInitializerList(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExpressionList";
    }
}
