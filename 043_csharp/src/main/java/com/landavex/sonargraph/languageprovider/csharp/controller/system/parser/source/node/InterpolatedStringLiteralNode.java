/*
 * A leaf tree node labelled "INTERPOLATED_STRING_LITERAL"; accepting a visitor hands this node to
 * visitINTERPOLATED_STRING_LITERAL.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class InterpolatedStringLiteralNode extends Leaf
{
    public InterpolatedStringLiteralNode()
    {
        super(null);
    }

    public InterpolatedStringLiteralNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only a NodeVisitor can be used here, because the cast throws ClassCastException for any
     * other Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitINTERPOLATED_STRING_LITERAL(this);
    }

    @Override
    public String getNodeName()
    {
        return "INTERPOLATED_STRING_LITERAL";
    }
}
