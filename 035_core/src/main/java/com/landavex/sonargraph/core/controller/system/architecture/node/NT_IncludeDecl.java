/*
 * InnerNode subclass in the architecture parse tree that routes a visitor to visitIncludeDecl and
 * labels itself "IncludeDecl", matching that visit method.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_IncludeDecl extends InnerNode
{

    public NT_IncludeDecl ()
    {
        // Null means the node starts with no parent.
        super (null);
    }

    public NT_IncludeDecl (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast throws ClassCastException for any Visitor that is not an ArchitectureVisitor.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitIncludeDecl (this);
    }

    public String getNodeName ()
    {
        return "IncludeDecl";
    }

}
