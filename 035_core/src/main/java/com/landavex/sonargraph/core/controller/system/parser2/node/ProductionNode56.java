/*
 * Inner parse-tree node named "InterfaceElement" by getNodeName. accept casts the visitor to
 * AbstractArchitectureVisitor and calls visitInterfaceElement, so any other Visitor type fails
 * with ClassCastException. The no-argument constructor passes a null parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode56 extends InnerNode
{
    public ProductionNode56()
    {
        super(null);
    }

    public ProductionNode56(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitInterfaceElement(this);
    }

    @Override
    public String getNodeName()
    {
        return "InterfaceElement";
    }
}
