/*
 * Inner parse-tree node named OperationOperatorDeclarator. It is distinct from the
 * OperatorDeclarator and OperatorDeclaration node kinds.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class OperationOperatorDeclarator extends InnerNode
{
    public OperationOperatorDeclarator()
    {
        super(null);
    }

    public OperationOperatorDeclarator(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Dispatches to visitOverloadedOperator, a name unlike the class name, so visitor handling for
     * this node lives in that method.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitOverloadedOperator(this);
    }

    @Override
    public String getNodeName()
    {
        return "OperationOperatorDeclarator";
    }
}
