/*
 * Inner tree node labelled "TemplateConnect"; accept dispatches visitors to visitTemplateConnect,
 * passing this node so the handling depends on its type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_TemplateConnect extends InnerNode
{

    public NT_TemplateConnect ()
    {
        // Starts the node with null as its parent.
        super (null);
    }

    public NT_TemplateConnect (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The visitor has to be an ArchitectureVisitor, or the cast throws ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitTemplateConnect (this);
    }

    public String getNodeName ()
    {
        return "TemplateConnect";
    }

}
