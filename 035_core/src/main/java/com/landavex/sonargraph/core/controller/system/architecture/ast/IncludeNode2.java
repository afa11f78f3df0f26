/*
 * Inner tree node that routes itself to ArchitectureVisitor.visitInclude on accept and names
 * itself "Include"; the no-argument constructor passes a null parent to the superclass.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class IncludeNode2 extends InnerNode
{
    public IncludeNode2()
    {
        super(null);
    }

    public IncludeNode2(InnerNode parent)
    {
        super(parent);
    }

    /**
     * A visitor that is not an ArchitectureVisitor fails this cast with a ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitInclude(this);
    }

    @Override
    public String getNodeName()
    {
        return "Include";
    }
}
