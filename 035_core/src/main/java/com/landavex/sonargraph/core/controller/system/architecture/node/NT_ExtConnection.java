/*
 * Parse-tree node named "ExtConnection"; its constructors pass an optional parent to InnerNode,
 * and accept dispatches to visitExtConnection.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_ExtConnection extends InnerNode
{

    public NT_ExtConnection ()
    {
        super (null);
    }

    public NT_ExtConnection (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast to ArchitectureVisitor throws a ClassCastException for any other kind of Visitor.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitExtConnection (this);
    }

    public String getNodeName ()
    {
        return "ExtConnection";
    }

}
