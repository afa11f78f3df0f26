/*
 * Inner parse-tree node for a C# operator declaration. accept calls visitOperatorDeclaration, and
 * getNodeName returns the class name as its label.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class OperatorDeclaration extends InnerNode
{
    public OperatorDeclaration()
    {
        super(null);
    }

    /**
     * Passes parentNode to InnerNode; the no-argument constructor passes null instead.
     */
    public OperatorDeclaration(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitOperatorDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "OperatorDeclaration";
    }
}
