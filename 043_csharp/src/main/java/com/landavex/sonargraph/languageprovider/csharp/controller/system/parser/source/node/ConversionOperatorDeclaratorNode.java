/*
 * Syntax tree node named "ConversionOperatorDeclarator" whose visitors are routed to
 * visitConversionOperator.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ConversionOperatorDeclaratorNode extends InnerNode
{
    /**
     * Uses a null parent node, while the second constructor links the node under parentNode.
     */
    public ConversionOperatorDeclaratorNode()
    {
        super(null);
    }

    public ConversionOperatorDeclaratorNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Dispatch goes to visitConversionOperator, so a visitor handles these declarators in that
     * method. A non-NodeVisitor throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitConversionOperator(this);
    }

    @Override
    public String getNodeName()
    {
        return "ConversionOperatorDeclarator";
    }
}
