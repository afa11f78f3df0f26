/*
 * Leaf in the architecture parse tree that routes a visitor to visitEXCLUDE and labels itself
 * "EXCLUDE", the same name as that visit method.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class Symbol7Node extends Leaf
{
    public Symbol7Node()
    {
        // Null means the node starts with no parent.
        super(null);
    }

    public Symbol7Node(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The cast throws ClassCastException for any Visitor that is not an ArchitectureVisitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitEXCLUDE(this);
    }

    @Override
    public String getNodeName()
    {
        return "EXCLUDE";
    }
}
