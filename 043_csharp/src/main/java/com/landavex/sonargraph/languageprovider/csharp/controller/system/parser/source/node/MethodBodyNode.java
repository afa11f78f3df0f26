/*
 * Inner parse-tree node for a C# method body. accept routes it to visitMethodBody, and getNodeName
 * returns "MethodBody".
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class MethodBodyNode extends InnerNode
{
    public MethodBodyNode()
    {
        super(null);
    }

    public MethodBodyNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitMethodBody(this);
    }

    /**
     * Constant label for this node kind; it is the class name with the trailing Node dropped.
     */
    @Override
    public String getNodeName()
    {
        return "MethodBody";
    }
}
