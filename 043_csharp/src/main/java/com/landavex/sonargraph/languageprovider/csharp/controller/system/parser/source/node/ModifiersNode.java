/*
 * Inner parse-tree node for C# modifiers, visited through visitModifiers and named "Modifiers".
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ModifiersNode extends InnerNode
{
    public ModifiersNode()
    {
        super(null);
    }

    public ModifiersNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitModifiers(this);
    }

    /**
     * Plural label, distinct from the singular "Modifier" returned by ModifierNode, so compare
     * names exactly.
     */
    @Override
    public String getNodeName()
    {
        return "Modifiers";
    }
}
