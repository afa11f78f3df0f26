/*
 * Parse-tree node named "DisconnectDecl" that hands its parent to InnerNode and routes visitors to
 * visitDisconnectDecl.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_DisconnectDecl extends InnerNode
{

    public NT_DisconnectDecl ()
    {
        super (null);
    }

    public NT_DisconnectDecl (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Visitors must be ArchitectureVisitor instances; the cast throws a ClassCastException for
     * anything else.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitDisconnectDecl (this);
    }

    public String getNodeName ()
    {
        return "DisconnectDecl";
    }

}
