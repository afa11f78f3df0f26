/*
 * Inner node labelled "ExtendArtifact" in the parse tree; accept calls visitExtendArtifact, and
 * the empty constructor leaves the parent null.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode36 extends InnerNode
{
    public ProductionNode36()
    {
        super(null);
    }

    public ProductionNode36(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Only visitors extending AbstractArchitectureVisitor work here, since other Visitor types
     * fail the downcast with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitExtendArtifact(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExtendArtifact";
    }
}
