/*
 * Leaf parse-tree node for the CAST_RPAREN token, paired in this package with CAST_LPAREN and
 * visited through visitCAST_RPAREN.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class CastRParenNode extends Leaf
{
    /**
     * Starts with a null parent.
     */
    public CastRParenNode()
    {
        super(null);
    }

    public CastRParenNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Requires a NodeVisitor; any other Visitor type throws ClassCastException at the cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitCAST_RPAREN(this);
    }

    @Override
    public String getNodeName()
    {
        return "CAST_RPAREN";
    }
}
