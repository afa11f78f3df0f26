/*
 * Inner parse-tree node that reports "TargetIdentifier" as its name. accept hands itself to
 * visitTargetIdentifier through a cast to AbstractArchitectureVisitor, so a visitor of another
 * class fails with ClassCastException. The parameterless constructor gives a null parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode77 extends InnerNode
{
    public ProductionNode77()
    {
        super(null);
    }

    public ProductionNode77(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitTargetIdentifier(this);
    }

    @Override
    public String getNodeName()
    {
        return "TargetIdentifier";
    }
}
