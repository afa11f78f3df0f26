/*
 * Inner tree node labelled "RequireDecl"; accept dispatches visitors to visitRequireDecl so
 * traversal code handles this node by its type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_RequireDecl extends InnerNode
{

    public NT_RequireDecl ()
    {
        // Starts with a null parent in InnerNode.
        super (null);
    }

    public NT_RequireDecl (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Casting restricts callers to ArchitectureVisitor; any other Visitor throws
     * ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitRequireDecl (this);
    }

    public String getNodeName ()
    {
        return "RequireDecl";
    }

}
