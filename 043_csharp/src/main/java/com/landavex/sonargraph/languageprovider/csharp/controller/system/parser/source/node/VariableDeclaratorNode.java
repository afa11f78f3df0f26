/*
 * Inner parse-tree node whose only behaviour is dispatch: accept calls visitVariableDeclarator,
 * and getNodeName gives the fixed label VariableDeclarator, the same suffix. Both constructors
 * hand the parent, or null, to InnerNode.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class VariableDeclaratorNode extends InnerNode
{
    public VariableDeclaratorNode()
    {
        super(null);
    }

    public VariableDeclaratorNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Passing a Visitor that is not a NodeVisitor throws ClassCastException at this cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitVariableDeclarator(this);
    }

    @Override
    public String getNodeName()
    {
        return "VariableDeclarator";
    }
}
