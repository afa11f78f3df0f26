/*
 * Defines an inner syntax tree node that dispatches to visitSwitchLabel and reports "SwitchLabel"
 * as its name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class SwitchLabelNode extends InnerNode
{
    public SwitchLabelNode()
    {
        super(null);
    }

    public SwitchLabelNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The visitor must be a NodeVisitor, or the cast throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitSwitchLabel(this);
    }

    @Override
    public String getNodeName()
    {
        return "SwitchLabel";
    }
}
