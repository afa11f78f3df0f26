/*
 * Inner parse-tree node for attributes, dispatched to visitAttributes by a NodeVisitor.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AttributesNode extends InnerNode
{
    /**
     * Passes a null parent to the superclass.
     */
    public AttributesNode()
    {
        super(null);
    }

    public AttributesNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Any other Visitor type fails this cast with ClassCastException; a null visitor fails with
     * NullPointerException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAttributes(this);
    }

    @Override
    public String getNodeName()
    {
        return "Attributes";
    }
}
