/*
 * Leaf in the architecture parse tree that routes a visitor to visitSINGLE_LINE_COMMENT and labels
 * itself "SINGLE_LINE_COMMENT", the same name as that visit method.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class Symbol47Node extends Leaf
{
    public Symbol47Node()
    {
        // Null means the node starts with no parent.
        super(null);
    }

    public Symbol47Node(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The cast throws ClassCastException for any Visitor that is not an ArchitectureVisitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitSINGLE_LINE_COMMENT(this);
    }

    @Override
    public String getNodeName()
    {
        return "SINGLE_LINE_COMMENT";
    }
}
