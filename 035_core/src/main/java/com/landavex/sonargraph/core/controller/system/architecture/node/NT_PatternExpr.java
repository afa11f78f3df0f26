/*
 * Inner tree node labelled "PatternExpr"; accept routes the visitor to visitPatternExpr, passing
 * this node so the visitor can handle it by type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_PatternExpr extends InnerNode
{

    public NT_PatternExpr ()
    {
        // Hands InnerNode a null parent.
        super (null);
    }

    public NT_PatternExpr (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Only an ArchitectureVisitor can be cast here; other visitors throw ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitPatternExpr (this);
    }

    public String getNodeName ()
    {
        return "PatternExpr";
    }

}
