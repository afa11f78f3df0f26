/*
 * Parse-tree node named "DependencyType" whose parent goes to InnerNode and whose visitors are
 * routed to visitDependencyType.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_DependencyType extends InnerNode
{

    public NT_DependencyType ()
    {
        super (null);
    }

    public NT_DependencyType (InnerNode parent)
    {
        super (parent);
    }

    /**
     * A visitor other than an ArchitectureVisitor triggers a ClassCastException at this cast.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitDependencyType (this);
    }

    public String getNodeName ()
    {
        return "DependencyType";
    }

}
