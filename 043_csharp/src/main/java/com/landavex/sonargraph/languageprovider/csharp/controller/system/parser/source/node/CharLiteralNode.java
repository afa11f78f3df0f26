/*
 * Leaf parse-tree node for a CHAR_LITERAL token, dispatched to visitCHAR_LITERAL and labelled with
 * the token name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class CharLiteralNode extends Leaf
{
    public CharLiteralNode()
    {
        super(null);
    }

    public CharLiteralNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only a NodeVisitor gets past the cast; other Visitor types raise ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitCHAR_LITERAL(this);
    }

    /**
     * Constant label, not the literal's text.
     */
    @Override
    public String getNodeName()
    {
        return "CHAR_LITERAL";
    }
}
