/*
 * Defines an inner syntax tree node that dispatches to visitSwitchSection and reports
 * "SwitchSection" as its name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class SwitchSectionNode extends InnerNode
{
    public SwitchSectionNode()
    {
        super(null);
    }

    public SwitchSectionNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Singular counterpart of SwitchSectionsNode, which calls visitSwitchSections instead.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitSwitchSection(this);
    }

    @Override
    public String getNodeName()
    {
        return "SwitchSection";
    }
}
