/*
 * Defines an inner syntax tree node that dispatches to visitSwitchSections and reports
 * "SwitchSections" as its name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class SwitchSectionsNode extends InnerNode
{
    public SwitchSectionsNode()
    {
        super(null);
    }

    public SwitchSectionsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * A Visitor that is not a NodeVisitor makes this cast throw ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitSwitchSections(this);
    }

    @Override
    public String getNodeName()
    {
        return "SwitchSections";
    }
}
