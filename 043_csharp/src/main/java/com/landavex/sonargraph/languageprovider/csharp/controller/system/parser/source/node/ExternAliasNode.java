/*
 * Leaf node named "EXTERN_ALIAS" that dispatches to visitEXTERN_ALIAS. It is separate from the
 * "EXTERN" leaf and from the "ExternAliasDirective" inner node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ExternAliasNode extends Leaf
{
    public ExternAliasNode()
    {
        super(null);
    }

    public ExternAliasNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The visitor must be a NodeVisitor, otherwise the cast throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitEXTERN_ALIAS(this);
    }

    @Override
    public String getNodeName()
    {
        return "EXTERN_ALIAS";
    }
}
