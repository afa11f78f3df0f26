/*
 * Parse-tree node named "CDeclaration" whose parent goes to InnerNode and whose visitors are
 * dispatched to visitCDeclaration.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_CDeclaration extends InnerNode
{

    public NT_CDeclaration ()
    {
        super (null);
    }

    public NT_CDeclaration (InnerNode parent)
    {
        super (parent);
    }

    /**
     * A visitor other than an ArchitectureVisitor causes a ClassCastException at this cast.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitCDeclaration (this);
    }

    public String getNodeName ()
    {
        return "CDeclaration";
    }

}
