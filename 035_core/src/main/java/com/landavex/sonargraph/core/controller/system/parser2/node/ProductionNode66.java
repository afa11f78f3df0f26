/*
 * Inner parse-tree node named "ExportIdentifier". accept hands itself to visitExportIdentifier
 * through a cast to AbstractArchitectureVisitor, so passing a visitor of any other type ends in
 * ClassCastException. The no-argument constructor gives a null parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode66 extends InnerNode
{
    public ProductionNode66()
    {
        super(null);
    }

    public ProductionNode66(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitExportIdentifier(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExportIdentifier";
    }
}
