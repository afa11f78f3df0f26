/*
 * Leaf node named "DEFAULT_CASE" that takes no children of its own and sends any visitor to
 * visitDEFAULT_CASE on the NodeVisitor.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class DefaultCaseNode extends Leaf
{
    /**
     * Passes null to the Leaf constructor, so the node starts with no parent node.
     */
    public DefaultCaseNode()
    {
        super(null);
    }

    public DefaultCaseNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only works with a NodeVisitor, because the cast fails for any other Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitDEFAULT_CASE(this);
    }

    @Override
    public String getNodeName()
    {
        return "DEFAULT_CASE";
    }
}
