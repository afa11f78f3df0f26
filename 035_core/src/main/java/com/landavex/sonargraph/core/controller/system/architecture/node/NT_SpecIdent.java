/*
 * Inner tree node labelled "SpecIdent"; accept calls visitSpecIdent on the visitor, which then
 * decides how this node is handled.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_SpecIdent extends InnerNode
{

    public NT_SpecIdent ()
    {
        // The superclass is given a null parent.
        super (null);
    }

    public NT_SpecIdent (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Only ArchitectureVisitor instances pass the cast; other types throw ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitSpecIdent (this);
    }

    public String getNodeName ()
    {
        return "SpecIdent";
    }

}
