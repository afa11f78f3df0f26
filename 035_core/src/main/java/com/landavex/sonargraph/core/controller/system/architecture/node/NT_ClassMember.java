/*
 * Parse-tree node named "ClassMember" that hands its parent to InnerNode and routes visitors to
 * visitClassMember.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_ClassMember extends InnerNode
{

    public NT_ClassMember ()
    {
        super (null);
    }

    public NT_ClassMember (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast to ArchitectureVisitor throws a ClassCastException for any other kind of Visitor.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitClassMember (this);
    }

    public String getNodeName ()
    {
        return "ClassMember";
    }

}
