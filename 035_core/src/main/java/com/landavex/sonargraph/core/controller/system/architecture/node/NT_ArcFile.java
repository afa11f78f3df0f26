/*
 * Parse-tree node named "ArcFile"; its constructors pass an optional parent to InnerNode, and
 * accept dispatches to visitArcFile.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_ArcFile extends InnerNode
{

    public NT_ArcFile ()
    {
        super (null);
    }

    public NT_ArcFile (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Any visitor that is not an ArchitectureVisitor fails this cast with a ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitArcFile (this);
    }

    public String getNodeName ()
    {
        return "ArcFile";
    }

}
