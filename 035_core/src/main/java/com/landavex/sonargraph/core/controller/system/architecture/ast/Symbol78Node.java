/*
 * InnerNode subclass in the architecture parse tree that routes a visitor to visitPatternExpr and
 * labels itself "PatternExpr", matching that visit method.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class Symbol78Node extends InnerNode
{
    public Symbol78Node()
    {
        // Null means the node starts with no parent.
        super(null);
    }

    public Symbol78Node(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The cast throws ClassCastException for any Visitor that is not an ArchitectureVisitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitPatternExpr(this);
    }

    @Override
    public String getNodeName()
    {
        return "PatternExpr";
    }
}
