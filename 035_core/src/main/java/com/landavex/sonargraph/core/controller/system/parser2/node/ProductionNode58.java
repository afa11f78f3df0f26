/*
 * Inner parse-tree node whose getNodeName gives "ExtendConnector". accept hands the node to
 * visitExtendConnector through a cast to AbstractArchitectureVisitor, so a plain Visitor of
 * another class throws ClassCastException. The parameterless constructor sets no parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode58 extends InnerNode
{
    public ProductionNode58()
    {
        super(null);
    }

    public ProductionNode58(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitExtendConnector(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExtendConnector";
    }
}
