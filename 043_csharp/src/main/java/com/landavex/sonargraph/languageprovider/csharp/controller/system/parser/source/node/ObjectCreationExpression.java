/*
 * Inner parse-tree node for a C# object creation expression, named without the usual Node suffix.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ObjectCreationExpression extends InnerNode
{
    public ObjectCreationExpression()
    {
        super(null);
    }

    public ObjectCreationExpression(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Dispatches to visitObjectCreation, a shorter name than the class, so visitor handling for
     * these nodes belongs there.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitObjectCreation(this);
    }

    @Override
    public String getNodeName()
    {
        return "ObjectCreationExpression";
    }
}
