/*
 * Inner tree node labelled "StereoTypes"; through accept a visitor reaches visitStereoTypes, so
 * the node is handled by its type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_StereoTypes extends InnerNode
{

    public NT_StereoTypes ()
    {
        // Gives the superclass a null parent.
        super (null);
    }

    public NT_StereoTypes (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Requires an ArchitectureVisitor; other Visitor implementations fail the cast with
     * ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitStereoTypes (this);
    }

    public String getNodeName ()
    {
        return "StereoTypes";
    }

}
