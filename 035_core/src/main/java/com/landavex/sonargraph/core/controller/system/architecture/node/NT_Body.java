/*
 * Parse-tree node named "Body"; the no-argument constructor gives it a null parent, and accept
 * forwards to visitBody.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_Body extends InnerNode
{

    public NT_Body ()
    {
        super (null);
    }

    public NT_Body (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast restricts visiting to ArchitectureVisitor; other Visitor types throw a
     * ClassCastException here.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitBody (this);
    }

    public String getNodeName ()
    {
        return "Body";
    }

}
