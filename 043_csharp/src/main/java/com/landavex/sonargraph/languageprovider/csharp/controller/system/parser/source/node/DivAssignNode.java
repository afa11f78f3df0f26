/*
 * Leaf node named "DIV_ASSIGN" that forwards visitors to visitDIV_ASSIGN, which is separate from
 * the handler used by the "DIV" leaf.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class DivAssignNode extends Leaf
{
    public DivAssignNode()
    {
        super(null);
    }

    public DivAssignNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast to NodeVisitor fails with ClassCastException for any other Visitor type.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitDIV_ASSIGN(this);
    }

    @Override
    public String getNodeName()
    {
        return "DIV_ASSIGN";
    }
}
