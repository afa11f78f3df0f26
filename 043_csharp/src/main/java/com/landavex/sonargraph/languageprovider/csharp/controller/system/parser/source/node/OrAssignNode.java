/*
 * Leaf parse-tree node named OR_ASSIGN that holds no state. accept routes it to visitOR_ASSIGN,
 * and getNodeName returns "OR_ASSIGN".
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class OrAssignNode extends Leaf
{
    public OrAssignNode()
    {
        super(null);
    }

    /**
     * Forwards parentNode to Leaf; the no-argument constructor forwards null.
     */
    public OrAssignNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitOR_ASSIGN(this);
    }

    @Override
    public String getNodeName()
    {
        return "OR_ASSIGN";
    }
}
