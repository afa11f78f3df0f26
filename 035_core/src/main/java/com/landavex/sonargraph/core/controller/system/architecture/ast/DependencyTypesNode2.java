/*
 * Inner tree node that routes itself to ArchitectureVisitor.visitDependencyTypes on accept and
 * names itself "DependencyTypes"; the no-argument constructor passes a null parent to the
 * superclass.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class DependencyTypesNode2 extends InnerNode
{
    public DependencyTypesNode2()
    {
        super(null);
    }

    public DependencyTypesNode2(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Any visitor that is not an ArchitectureVisitor fails this cast with a ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitDependencyTypes(this);
    }

    @Override
    public String getNodeName()
    {
        return "DependencyTypes";
    }
}
