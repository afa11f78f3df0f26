/*
 * Inner tree node that routes itself to ArchitectureVisitor.visitDependencyType on accept and
 * names itself "DependencyType"; the no-argument constructor passes a null parent to the
 * superclass.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class DependencyTypeNode extends InnerNode
{
    public DependencyTypeNode()
    {
        super(null);
    }

    public DependencyTypeNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Any visitor that is not an ArchitectureVisitor fails this cast with a ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitDependencyType(this);
    }

    @Override
    public String getNodeName()
    {
        return "DependencyType";
    }
}
