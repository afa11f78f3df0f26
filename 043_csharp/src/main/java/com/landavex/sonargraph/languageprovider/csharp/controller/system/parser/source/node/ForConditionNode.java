/*
 * Inner tree node reported as "ForCondition". accept performs the second step of double dispatch
 * by calling visitForCondition on the visitor cast to NodeVisitor. A node made without a parent
 * argument starts with a null parent.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ForConditionNode extends InnerNode
{
    public ForConditionNode()
    {
        super(null);
    }

    public ForConditionNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitForCondition(this);
    }

    @Override
    public String getNodeName()
    {
        return "ForCondition";
    }
}
