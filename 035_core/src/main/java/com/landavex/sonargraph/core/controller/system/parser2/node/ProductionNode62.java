/*
 * Inner parse-tree node whose name is "Export". In accept it casts the visitor to
 * AbstractArchitectureVisitor and calls visitExport, so a visitor of another type fails with
 * ClassCastException. The no-argument constructor supplies a null parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode62 extends InnerNode
{
    public ProductionNode62()
    {
        super(null);
    }

    public ProductionNode62(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitExport(this);
    }

    @Override
    public String getNodeName()
    {
        return "Export";
    }
}
