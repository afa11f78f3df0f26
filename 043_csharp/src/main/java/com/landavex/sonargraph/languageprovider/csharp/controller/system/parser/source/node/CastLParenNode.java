/*
 * Leaf parse-tree node for the CAST_LPAREN token, a separate class from CAST_RPAREN, visited
 * through visitCAST_LPAREN.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class CastLParenNode extends Leaf
{
    public CastLParenNode()
    {
        super(null);
    }

    public CastLParenNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast to NodeVisitor throws ClassCastException for other Visitor types.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitCAST_LPAREN(this);
    }

    /**
     * Constant token label.
     */
    @Override
    public String getNodeName()
    {
        return "CAST_LPAREN";
    }
}
