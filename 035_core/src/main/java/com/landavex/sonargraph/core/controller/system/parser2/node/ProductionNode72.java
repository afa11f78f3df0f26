/*
 * Inner parse-tree node reported as "ConnectionScheme". accept dispatches to visitConnectionScheme
 * through a cast to AbstractArchitectureVisitor, so a visitor of any other class throws
 * ClassCastException. The no-argument constructor supplies no parent, passing null instead.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode72 extends InnerNode
{
    public ProductionNode72()
    {
        super(null);
    }

    public ProductionNode72(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitConnectionScheme(this);
    }

    @Override
    public String getNodeName()
    {
        return "ConnectionScheme";
    }
}
