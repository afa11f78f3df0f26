/*
 * Inner tree node labelled PredefinedType. Its constructors pass the optional parent to InnerNode,
 * while accept routes visits to visitTypeOfExpression, a hook named unlike this class.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class PredefinedType extends InnerNode
{
    public PredefinedType()
    {
        super(null);
    }

    public PredefinedType(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Visitors receive these nodes through visitTypeOfExpression, so changes there also affect
     * PredefinedType handling.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTypeOfExpression(this);
    }

    @Override
    public String getNodeName()
    {
        return "PredefinedType";
    }
}
