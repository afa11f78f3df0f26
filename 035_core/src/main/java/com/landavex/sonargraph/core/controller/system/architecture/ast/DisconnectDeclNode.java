/*
 * Inner tree node that routes itself to ArchitectureVisitor.visitDisconnectDecl on accept and
 * names itself "DisconnectDecl"; the no-argument constructor passes a null parent to the
 * superclass.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class DisconnectDeclNode extends InnerNode
{
    public DisconnectDeclNode()
    {
        super(null);
    }

    public DisconnectDeclNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Any visitor that is not an ArchitectureVisitor fails this cast with a ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitDisconnectDecl(this);
    }

    @Override
    public String getNodeName()
    {
        return "DisconnectDecl";
    }
}
