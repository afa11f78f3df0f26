/*
 * Inner parse-tree node named "TargetIdentList" by getNodeName. accept routes to
 * visitTargetIdentList after casting the visitor to AbstractArchitectureVisitor, so any other
 * Visitor implementation throws ClassCastException. The no-argument constructor leaves the parent
 * null.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode75 extends InnerNode
{
    public ProductionNode75()
    {
        super(null);
    }

    public ProductionNode75(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitTargetIdentList(this);
    }

    @Override
    public String getNodeName()
    {
        return "TargetIdentList";
    }
}
