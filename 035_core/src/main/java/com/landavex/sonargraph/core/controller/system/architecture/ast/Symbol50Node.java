/*
 * Leaf in the architecture parse tree that routes a visitor to visitMODEL and labels itself
 * "MODEL", the same name as that visit method.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class Symbol50Node extends Leaf
{
    public Symbol50Node()
    {
        // Null means the node starts with no parent.
        super(null);
    }

    public Symbol50Node(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The cast throws ClassCastException for any Visitor that is not an ArchitectureVisitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitMODEL(this);
    }

    @Override
    public String getNodeName()
    {
        return "MODEL";
    }
}
