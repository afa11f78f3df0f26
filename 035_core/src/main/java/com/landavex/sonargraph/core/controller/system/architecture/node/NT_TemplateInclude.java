/*
 * Inner tree node labelled "TemplateInclude"; accept routes visitors to visitTemplateInclude,
 * passing this node so traversal code handles it by type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_TemplateInclude extends InnerNode
{

    public NT_TemplateInclude ()
    {
        // The parent handed to InnerNode is null.
        super (null);
    }

    public NT_TemplateInclude (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Only ArchitectureVisitor instances survive the cast; others throw ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitTemplateInclude (this);
    }

    public String getNodeName ()
    {
        return "TemplateInclude";
    }

}
