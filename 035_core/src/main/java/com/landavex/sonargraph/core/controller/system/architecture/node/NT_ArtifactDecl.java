/*
 * Parse-tree node named "ArtifactDecl" that stores its parent through InnerNode and routes
 * visitors to visitArtifactDecl.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_ArtifactDecl extends InnerNode
{

    public NT_ArtifactDecl ()
    {
        super (null);
    }

    public NT_ArtifactDecl (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Visitors must be ArchitectureVisitor instances; the cast throws a ClassCastException for
     * anything else.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitArtifactDecl (this);
    }

    public String getNodeName ()
    {
        return "ArtifactDecl";
    }

}
