/*
 * Leaf parse-tree node named MOD_ASSIGN that carries no state of its own; accept dispatches it to
 * NodeVisitor.visitMOD_ASSIGN.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ModAssignNode extends Leaf
{
    public ModAssignNode()
    {
        super(null);
    }

    public ModAssignNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Requires a NodeVisitor; passing another Visitor implementation throws ClassCastException
     * before any visit method runs.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitMOD_ASSIGN(this);
    }

    @Override
    public String getNodeName()
    {
        return "MOD_ASSIGN";
    }
}
