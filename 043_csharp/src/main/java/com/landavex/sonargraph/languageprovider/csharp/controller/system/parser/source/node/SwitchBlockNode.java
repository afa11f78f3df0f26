/*
 * Defines an inner syntax tree node that dispatches to visitSwitchBlock and reports "SwitchBlock"
 * as its name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class SwitchBlockNode extends InnerNode
{
    public SwitchBlockNode()
    {
        super(null);
    }

    public SwitchBlockNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitSwitchBlock(this);
    }

    /**
     * The name leaves out the Node suffix that the class name carries.
     */
    @Override
    public String getNodeName()
    {
        return "SwitchBlock";
    }
}
