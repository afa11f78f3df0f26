/*
 * Inner parse-tree node named "Identifier". accept forwards to visitIdentifier once the visitor is
 * cast to AbstractArchitectureVisitor, so any other Visitor implementation throws
 * ClassCastException. The no-argument constructor creates the node with a null parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode70 extends InnerNode
{
    public ProductionNode70()
    {
        super(null);
    }

    public ProductionNode70(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitIdentifier(this);
    }

    @Override
    public String getNodeName()
    {
        return "Identifier";
    }
}
