/*
 * Inner parse-tree node reporting "Artifact" as its name, created with or without a parent, that
 * forwards visits to visitArtifact.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode35 extends InnerNode
{
    public ProductionNode35()
    {
        super(null);
    }

    public ProductionNode35(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Passing a Visitor that is not an AbstractArchitectureVisitor throws ClassCastException at
     * this cast before visiting.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitArtifact(this);
    }

    @Override
    public String getNodeName()
    {
        return "Artifact";
    }
}
