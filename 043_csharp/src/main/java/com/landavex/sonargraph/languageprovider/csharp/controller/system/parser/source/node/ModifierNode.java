/*
 * Inner parse-tree node for a single C# modifier, dispatched to visitModifier and named
 * "Modifier".
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ModifierNode extends InnerNode
{
    public ModifierNode()
    {
        super(null);
    }

    public ModifierNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * visitModifier is a different method from visitModifiers, so ModifierNode and ModifiersNode
     * reach different visitor methods despite their near-identical names.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitModifier(this);
    }

    @Override
    public String getNodeName()
    {
        return "Modifier";
    }
}
