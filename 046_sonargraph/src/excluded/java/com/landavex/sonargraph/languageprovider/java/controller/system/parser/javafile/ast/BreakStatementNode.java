/*
 * Parse-tree node for a break statement that carries no data of its own; its only behaviour is
 * sending a visitor to visitBreakStatement and naming itself.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileNodeVisitor;

public class BreakStatementNode
        extends InnerNode
{

    public BreakStatementNode()
    {
        super(null);
    }

    public BreakStatementNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The cast means only a JavaFileNodeVisitor can be passed here; any other Visitor makes it
     * throw ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((JavaFileNodeVisitor) v).visitBreakStatement(this);
    }

    @Override
    public String getNodeName()
    {
        return "BreakStatement";
    }
}
