/*
 * Inner tree node that routes itself to ArchitectureVisitor.visitExport on accept and names itself
 * "Export"; the no-argument constructor passes a null parent to the superclass.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class ExportNode2 extends InnerNode
{
    public ExportNode2()
    {
        super(null);
    }

    public ExportNode2(InnerNode parent)
    {
        super(parent);
    }

    /**
     * A visitor that is not an ArchitectureVisitor fails this cast with a ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitExport(this);
    }

    @Override
    public String getNodeName()
    {
        return "Export";
    }
}
