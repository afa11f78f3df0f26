/*
 * Inner node named "InterfaceBody" in the parse tree whose accept calls visitInterfaceBody; the
 * empty constructor leaves its parent null.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode54 extends InnerNode
{
    public ProductionNode54()
    {
        super(null);
    }

    public ProductionNode54(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The visitor must extend AbstractArchitectureVisitor; other Visitor types fail this cast with
     * ClassCastException before visitInterfaceBody is reached.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitInterfaceBody(this);
    }

    @Override
    public String getNodeName()
    {
        return "InterfaceBody";
    }
}
