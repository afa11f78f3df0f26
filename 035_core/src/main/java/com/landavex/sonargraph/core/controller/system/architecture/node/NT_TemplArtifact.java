/*
 * Inner tree node labelled "TemplArtifact"; accept routes any visitor to visitTemplArtifact,
 * letting traversal code handle this node by type.
 */
package com.landavex.sonargraph.core.controller.system.architecture.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class NT_TemplArtifact extends InnerNode
{

    public NT_TemplArtifact ()
    {
        // Passes null as the parent to InnerNode.
        super (null);
    }

    public NT_TemplArtifact (InnerNode parent)
    {
        super (parent);
    }

    /**
     * Requires an ArchitectureVisitor; any other Visitor causes ClassCastException at the cast.
     */
    @Override
    public void accept (Visitor v)
    {
        ((ArchitectureVisitor) v).visitTemplArtifact (this);
    }

    public String getNodeName ()
    {
        return "TemplArtifact";
    }

}
