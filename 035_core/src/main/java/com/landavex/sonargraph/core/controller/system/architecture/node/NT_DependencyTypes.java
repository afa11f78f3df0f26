/*
 * Parse-tree node named "DependencyTypes"; its constructors forward an optional parent to
 * InnerNode, and accept dispatches to visitDependencyTypes.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_DependencyTypes extends InnerNode
{

    public NT_DependencyTypes ()
    {
        super (null);
    }

    public NT_DependencyTypes (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast restricts visiting to ArchitectureVisitor; any other Visitor throws a
     * ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitDependencyTypes (this);
    }

    public String getNodeName ()
    {
        return "DependencyTypes";
    }

}
