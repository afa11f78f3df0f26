/*
 * Inner node named "DoStatement" that routes a NodeVisitor to visitDoStatement, while the "DO"
 * leaf uses its own handler.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class DoStatementNode extends InnerNode
{
    /**
     * Sets a null parent through the InnerNode constructor.
     */
    public DoStatementNode()
    {
        super(null);
    }

    public DoStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Casting restricts visiting to NodeVisitor instances; any other Visitor throws.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitDoStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "DoStatement";
    }
}
