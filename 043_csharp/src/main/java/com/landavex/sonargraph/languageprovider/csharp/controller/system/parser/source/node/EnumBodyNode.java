/*
 * Inner node named "EnumBody" whose accept method forwards to visitEnumBody. It reports a
 * mixed-case name, unlike the "ENUM" leaf.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class EnumBodyNode extends InnerNode
{
    public EnumBodyNode()
    {
        super(null);
    }

    public EnumBodyNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast means only a NodeVisitor can visit this node.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitEnumBody(this);
    }

    @Override
    public String getNodeName()
    {
        return "EnumBody";
    }
}
