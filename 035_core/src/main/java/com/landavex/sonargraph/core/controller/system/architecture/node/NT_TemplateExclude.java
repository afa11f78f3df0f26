/*
 * Inner tree node labelled "TemplateExclude"; accept sends a visitor to visitTemplateExclude with
 * this node, so traversal code handles it by its type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_TemplateExclude extends InnerNode
{

    public NT_TemplateExclude ()
    {
        // Supplies a null parent to the superclass.
        super (null);
    }

    public NT_TemplateExclude (InnerNode parent)
    {
        super (parent);
    }

    /**
     * An ArchitectureVisitor is required here; a different Visitor fails with ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitTemplateExclude (this);
    }

    public String getNodeName ()
    {
        return "TemplateExclude";
    }

}
