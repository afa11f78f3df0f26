/*
 * A parse-tree inner node of kind ArcFile. accept casts the visitor to ArchitectureVisitor and
 * calls visitArcFile, so any other Visitor type fails with ClassCastException. The no-argument
 * constructor gives a node without a parent.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class ArcFileNode extends InnerNode
{
    public ArcFileNode()
    {
        super(null);
    }

    public ArcFileNode(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitArcFile(this);
    }

    @Override
    public String getNodeName()
    {
        return "ArcFile";
    }
}
