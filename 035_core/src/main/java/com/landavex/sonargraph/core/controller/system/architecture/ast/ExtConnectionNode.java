/*
 * Inner tree node that routes itself to ArchitectureVisitor.visitExtConnection on accept and names
 * itself "ExtConnection"; the no-argument constructor passes a null parent to the superclass.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class ExtConnectionNode extends InnerNode
{
    public ExtConnectionNode()
    {
        super(null);
    }

    public ExtConnectionNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * A visitor that is not an ArchitectureVisitor fails this cast with a ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitExtConnection(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExtConnection";
    }
}
