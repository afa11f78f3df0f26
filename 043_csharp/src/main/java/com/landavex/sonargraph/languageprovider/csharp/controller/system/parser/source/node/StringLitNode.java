/*
 * Defines a leaf syntax tree node, extending Leaf, that dispatches to visitSTRING_LIT and names
 * itself "STRING_LIT".
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class StringLitNode extends Leaf
{
    public StringLitNode()
    {
        super(null);
    }

    public StringLitNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Distinct from StringNode, which calls visitSTRING; the two leaves reach separate visitor
     * methods.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitSTRING_LIT(this);
    }

    @Override
    public String getNodeName()
    {
        return "STRING_LIT";
    }
}
