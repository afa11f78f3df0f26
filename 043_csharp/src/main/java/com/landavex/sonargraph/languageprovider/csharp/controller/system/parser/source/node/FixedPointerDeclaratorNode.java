/*
 * Defines an inner tree node that reports itself as "FixedPointerDeclarator". The no-argument
 * constructor gives it a null parent, and the other passes the given parent to InnerNode. accept
 * hands the node to visitFixedPointerDeclarator, so the visitor must be a NodeVisitor.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class FixedPointerDeclaratorNode extends InnerNode
{
    public FixedPointerDeclaratorNode()
    {
        super(null);
    }

    public FixedPointerDeclaratorNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitFixedPointerDeclarator(this);
    }

    @Override
    public String getNodeName()
    {
        return "FixedPointerDeclarator";
    }
}
