/*
 * Inner tree node labelled "ModelSpec"; accept hands control to the visitor's visitModelSpec with
 * this node as argument.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_ModelSpec extends InnerNode
{

    public NT_ModelSpec ()
    {
        // Gives InnerNode a null parent.
        super (null);
    }

    public NT_ModelSpec (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Requires an ArchitectureVisitor; any other Visitor causes a ClassCastException at this cast.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitModelSpec (this);
    }

    public String getNodeName ()
    {
        return "ModelSpec";
    }

}
