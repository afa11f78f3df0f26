/*
 * Parse-tree node named "ExcludeDecl"; the no-argument constructor leaves the parent null, and
 * accept forwards to visitExcludeDecl.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_ExcludeDecl extends InnerNode
{

    public NT_ExcludeDecl ()
    {
        super (null);
    }

    public NT_ExcludeDecl (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Only an ArchitectureVisitor can visit; other Visitor types fail this cast with a
     * ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitExcludeDecl (this);
    }

    public String getNodeName ()
    {
        return "ExcludeDecl";
    }

}
