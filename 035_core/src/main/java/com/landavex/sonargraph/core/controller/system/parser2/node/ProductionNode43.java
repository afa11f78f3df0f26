/*
 * Inner parse-tree node reporting "Modifiers" as its name and routing visits to visitModifiers;
 * super(null) leaves it parentless.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode43 extends InnerNode
{
    public ProductionNode43()
    {
        super(null);
    }

    public ProductionNode43(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Only an AbstractArchitectureVisitor can be passed here, because any other Visitor type
     * throws ClassCastException at this cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitModifiers(this);
    }

    @Override
    public String getNodeName()
    {
        return "Modifiers";
    }
}
