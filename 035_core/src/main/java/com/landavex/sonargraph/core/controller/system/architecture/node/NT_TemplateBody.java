/*
 * Inner tree node labelled "TemplateBody"; through accept a visitor is sent to visitTemplateBody,
 * which handles this node by its type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_TemplateBody extends InnerNode
{

    public NT_TemplateBody ()
    {
        // The superclass gets a null parent.
        super (null);
    }

    public NT_TemplateBody (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Only an ArchitectureVisitor passes this cast; others throw ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitTemplateBody (this);
    }

    public String getNodeName ()
    {
        return "TemplateBody";
    }

}
