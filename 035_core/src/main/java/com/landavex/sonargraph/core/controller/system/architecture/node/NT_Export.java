/*
 * Parse-tree node named "Export" whose parent is passed to InnerNode and whose visitors go to
 * visitExport.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_Export extends InnerNode
{

    public NT_Export ()
    {
        super (null);
    }

    public NT_Export (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Any visitor that is not an ArchitectureVisitor throws a ClassCastException at this cast.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitExport (this);
    }

    public String getNodeName ()
    {
        return "Export";
    }

}
