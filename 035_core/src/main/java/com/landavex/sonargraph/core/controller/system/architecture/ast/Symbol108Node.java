/*
 * Inner tree node that routes itself to ArchitectureVisitor.visitTargetIdentList on accept and
 * names itself "TargetIdentList"; the no-argument constructor passes a null parent to the
 * superclass.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class Symbol108Node extends InnerNode
{
    public Symbol108Node()
    {
        super(null);
    }

    public Symbol108Node(InnerNode parent)
    {
        super(parent);
    }

    /**
     * A visitor that is not an ArchitectureVisitor fails this cast with a ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitTargetIdentList(this);
    }

    @Override
    public String getNodeName()
    {
        return "TargetIdentList";
    }
}
