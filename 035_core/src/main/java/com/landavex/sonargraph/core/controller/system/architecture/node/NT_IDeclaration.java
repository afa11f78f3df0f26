/*
 * InnerNode subclass in the architecture parse tree that routes a visitor to visitIDeclaration and
 * labels itself "IDeclaration", matching that visit method.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_IDeclaration extends InnerNode
{

    public NT_IDeclaration ()
    {
        // Null means the node starts with no parent.
        super (null);
    }

    public NT_IDeclaration (InnerNode parent)
    {
        super (parent);
    }

    /**
     * The cast throws ClassCastException for any Visitor that is not an ArchitectureVisitor.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitIDeclaration (this);
    }

    public String getNodeName ()
    {
        return "IDeclaration";
    }

}
