/*
 * Leaf parse-tree node with no state of its own: accept calls visitWHILE, and getNodeName reports
 * the constant WHILE, that method's suffix. Parent handling stays in Leaf.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class WhileNode extends Leaf
{
    public WhileNode()
    {
        super(null);
    }

    public WhileNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The downcast lets only NodeVisitor implementations visit; any other Visitor throws
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitWHILE(this);
    }

    @Override
    public String getNodeName()
    {
        return "WHILE";
    }
}
