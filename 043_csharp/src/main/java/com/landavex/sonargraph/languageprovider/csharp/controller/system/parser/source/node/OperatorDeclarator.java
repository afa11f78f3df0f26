/*
 * Inner parse-tree node named OperatorDeclarator, visited through NodeVisitor with a fixed label.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class OperatorDeclarator extends InnerNode
{
    public OperatorDeclarator()
    {
        super(null);
    }

    public OperatorDeclarator(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Dispatches to visitOperatorBody rather than a method named after the class, so changes to
     * its visitor handling go there.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitOperatorBody(this);
    }

    @Override
    public String getNodeName()
    {
        return "OperatorDeclarator";
    }
}
