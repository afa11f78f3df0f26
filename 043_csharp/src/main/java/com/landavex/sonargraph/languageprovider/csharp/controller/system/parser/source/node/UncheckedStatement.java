/*
 * Represents an unchecked statement as an inner parse-tree node, routed to visitUncheckedBlock.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class UncheckedStatement extends InnerNode
{
    /**
     * The parent is null when this constructor is used.
     */
    public UncheckedStatement()
    {
        super(null);
    }

    public UncheckedStatement(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only NodeVisitor instances pass the cast; any other Visitor throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitUncheckedBlock(this);
    }

    /**
     * Fixed label shared by every instance.
     */
    @Override
    public String getNodeName()
    {
        return "UncheckedStatement";
    }
}
