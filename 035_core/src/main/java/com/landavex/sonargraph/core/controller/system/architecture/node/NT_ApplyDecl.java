/*
 * Parse-tree node named "ApplyDecl" that hands its parent to InnerNode and sends visitors to
 * visitApplyDecl.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_ApplyDecl extends InnerNode
{

    public NT_ApplyDecl ()
    {
        super (null);
    }

    public NT_ApplyDecl (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast means only an ArchitectureVisitor can visit; any other Visitor throws a
     * ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitApplyDecl (this);
    }

    public String getNodeName ()
    {
        return "ApplyDecl";
    }

}
