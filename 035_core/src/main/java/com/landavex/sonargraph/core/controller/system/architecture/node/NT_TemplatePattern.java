/*
 * Inner tree node labelled "TemplatePattern"; accept dispatches the visitor to
 * visitTemplatePattern, so how this node is handled depends on its type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_TemplatePattern extends InnerNode
{

    public NT_TemplatePattern ()
    {
        // Builds the node with a null parent.
        super (null);
    }

    public NT_TemplatePattern (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast needs an ArchitectureVisitor; any other Visitor causes ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitTemplatePattern (this);
    }

    public String getNodeName ()
    {
        return "TemplatePattern";
    }

}
