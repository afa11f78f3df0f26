/*
 * Inner parse-tree node that reports "ExportIdentList" as its name. accept casts the visitor to
 * AbstractArchitectureVisitor and calls visitExportIdentList, so a visitor of a different class
 * throws ClassCastException. The parameterless constructor passes a null parent.
 */
package com.landavex.sonargraph.core.controller.system.parser2.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.parser2.AbstractArchitectureVisitor;

public class ProductionNode64 extends InnerNode
{
    public ProductionNode64()
    {
        super(null);
    }

    public ProductionNode64(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((AbstractArchitectureVisitor) v).visitExportIdentList(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExportIdentList";
    }
}
