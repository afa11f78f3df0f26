/*
 * Leaf node named "DEFAULT" that dispatches to visitDEFAULT. It is distinct from the
 * "DEFAULT_CASE" node, so visitors see the two kinds separately.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class DefaultNode extends Leaf
{
    public DefaultNode()
    {
        super(null);
    }

    public DefaultNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The Visitor argument must be a NodeVisitor or the cast throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitDEFAULT(this);
    }

    @Override
    public String getNodeName()
    {
        return "DEFAULT";
    }
}
