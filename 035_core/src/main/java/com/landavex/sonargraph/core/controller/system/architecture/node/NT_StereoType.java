/*
 * Inner tree node labelled "StereoType"; accept sends the visitor to visitStereoType with this
 * node as its argument.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_StereoType extends InnerNode
{

    public NT_StereoType ()
    {
        // Builds the node with null as parent.
        super (null);
    }

    public NT_StereoType (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Casting demands an ArchitectureVisitor; any other Visitor yields ClassCastException here.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitStereoType (this);
    }

    public String getNodeName ()
    {
        return "StereoType";
    }

}
