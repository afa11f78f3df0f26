/*
 * Leaf in the architecture parse tree that routes a visitor to visitWHITESPACE and labels itself
 * "WHITESPACE", the same name as that visit method.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class Symbol48Node extends Leaf
{
    public Symbol48Node()
    {
        // Null means the node starts with no parent.
        super(null);
    }

    public Symbol48Node(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The cast throws ClassCastException for any Visitor that is not an ArchitectureVisitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitWHITESPACE(this);
    }

    @Override
    public String getNodeName()
    {
        return "WHITESPACE";
    }
}
