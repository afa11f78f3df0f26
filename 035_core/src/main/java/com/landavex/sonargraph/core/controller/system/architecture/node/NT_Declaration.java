/*
 * Parse-tree node named "Declaration"; the no-argument constructor gives it a null parent, and
 * accept calls visitDeclaration.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_Declaration extends InnerNode
{

    public NT_Declaration ()
    {
        super (null);
    }

    public NT_Declaration (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Only ArchitectureVisitor instances pass this cast; other visitors throw a
     * ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitDeclaration (this);
    }

    public String getNodeName ()
    {
        return "Declaration";
    }

}
