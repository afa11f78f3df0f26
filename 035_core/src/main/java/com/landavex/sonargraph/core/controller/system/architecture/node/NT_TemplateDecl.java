/*
 * Inner tree node labelled "TemplateDecl"; accept hands the visitor to visitTemplateDecl, so
 * traversal code acts on this node by type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_TemplateDecl extends InnerNode
{

    public NT_TemplateDecl ()
    {
        // Gives InnerNode a null parent.
        super (null);
    }

    public NT_TemplateDecl (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Casting restricts this to ArchitectureVisitor; any other Visitor throws ClassCastException.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitTemplateDecl (this);
    }

    public String getNodeName ()
    {
        return "TemplateDecl";
    }

}
