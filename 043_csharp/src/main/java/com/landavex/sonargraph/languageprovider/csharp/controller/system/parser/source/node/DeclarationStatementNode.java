/*
 * Syntax tree node named "DeclarationStatement" whose visitors are routed to
 * visitCountedStatement.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class DeclarationStatementNode extends InnerNode
{
    /**
     * Builds the node with a null parent, while the other constructor takes parentNode.
     */
    public DeclarationStatementNode()
    {
        super(null);
    }

    public DeclarationStatementNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Dispatch goes to visitCountedStatement, so a visitor handles declaration statements in that
     * method. A non-NodeVisitor throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitCountedStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "DeclarationStatement";
    }
}
