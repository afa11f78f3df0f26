/*
 * Parse-tree node named "ClassDecl"; its constructors forward an optional parent to InnerNode, and
 * accept calls visitClassDecl.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_ClassDecl extends InnerNode
{

    public NT_ClassDecl ()
    {
        super (null);
    }

    public NT_ClassDecl (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Only an ArchitectureVisitor can be accepted; any other Visitor fails the cast with a
     * ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitClassDecl (this);
    }

    public String getNodeName ()
    {
        return "ClassDecl";
    }

}
