/*
 * InnerNode subclass in the architecture parse tree that routes a visitor to visitInterfaceExt and
 * labels itself "InterfaceExt", matching that visit method.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class Symbol86Node extends InnerNode
{
    public Symbol86Node()
    {
        // Null means the node starts with no parent.
        super(null);
    }

    public Symbol86Node(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The cast throws ClassCastException for any Visitor that is not an ArchitectureVisitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitInterfaceExt(this);
    }

    @Override
    public String getNodeName()
    {
        return "InterfaceExt";
    }
}
