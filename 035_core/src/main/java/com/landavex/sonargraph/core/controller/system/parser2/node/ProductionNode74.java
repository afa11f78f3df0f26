/*
 * Inner parse-tree node whose name is "SchemeConnection". In accept it casts the visitor to
 * AbstractArchitectureVisitor and calls visitSchemeConnection, so another Visitor type ends in
 * ClassCastException. The constructor without arguments passes a null parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode74 extends InnerNode
{
    public ProductionNode74()
    {
        super(null);
    }

    public ProductionNode74(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitSchemeConnection(this);
    }

    @Override
    public String getNodeName()
    {
        return "SchemeConnection";
    }
}
