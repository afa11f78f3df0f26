/*
 * A parse-tree inner node of kind ArtifactDecl. accept casts the visitor to ArchitectureVisitor
 * and calls visitArtifactDecl, so any other Visitor type fails with ClassCastException. The
 * no-argument constructor creates a parentless node.
 */
package com.landavex.sonargraph.core.controller.system.architecture.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureVisitor;

public class ArtifactDeclNode extends InnerNode
{
    public ArtifactDeclNode()
    {
        super(null);
    }

    public ArtifactDeclNode(InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(Visitor v)
    {
        ((ArchitectureVisitor) v).visitArtifactDecl(this);
    }

    @Override
    public String getNodeName()
    {
        return "ArtifactDecl";
    }
}
