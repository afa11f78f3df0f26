/*
 * Inner node named "EnumBase" that dispatches to visitEnumBase on the NodeVisitor and adds no
 * fields of its own.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class EnumBaseNode extends InnerNode
{
    /**
     * The parent passed on is null, so the node starts detached.
     */
    public EnumBaseNode()
    {
        super(null);
    }

    public EnumBaseNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Requires a NodeVisitor; the cast fails for any other Visitor type.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitEnumBase(this);
    }

    @Override
    public String getNodeName()
    {
        return "EnumBase";
    }
}
