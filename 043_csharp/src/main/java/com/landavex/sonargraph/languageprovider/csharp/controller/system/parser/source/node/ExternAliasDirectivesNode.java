/*
 * Inner node named "ExternAliasDirectives" that forwards a NodeVisitor to
 * visitExternAliasDirectives, a different handler from the singular directive node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ExternAliasDirectivesNode extends InnerNode
{
    /**
     * Creates the node with null as its parent.
     */
    public ExternAliasDirectivesNode()
    {
        super(null);
    }

    public ExternAliasDirectivesNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only NodeVisitor instances get through this cast; any other Visitor throws.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitExternAliasDirectives(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExternAliasDirectives";
    }
}
