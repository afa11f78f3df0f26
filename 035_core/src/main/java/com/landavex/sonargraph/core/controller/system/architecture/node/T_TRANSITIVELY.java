/*
 * Tree leaf for TRANSITIVELY: accept hands it to the visitor's visitTRANSITIVELY, and getNodeName
 * returns the constant text TRANSITIVELY.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class T_TRANSITIVELY extends Leaf
{

    public T_TRANSITIVELY ()
    {
        super (null);
    }

    public T_TRANSITIVELY (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Dispatch by cast: passing a Visitor that is not an ArchitectureVisitor throws
     * ClassCastException before any hook runs.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitTRANSITIVELY (this);
    }

    public String getNodeName ()
    {
        return "TRANSITIVELY";
    }

}
