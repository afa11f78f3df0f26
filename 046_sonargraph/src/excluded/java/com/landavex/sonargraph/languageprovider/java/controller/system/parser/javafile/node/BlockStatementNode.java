/*
 * Parse-tree node for a BlockStatement; the visitor dispatch in accept routes it to its handler in
 * JavaFileVisitor.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileVisitor;

/**
 * Node of type 'BlockStatement'
 */
public class BlockStatementNode extends InnerNode
{
    public BlockStatementNode()
    {
        super(null);
    }

    public BlockStatementNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Double dispatch: the cast means any Visitor that is not a JavaFileVisitor throws
     * ClassCastException here.
     */
    @Override
    public void accept(Visitor visitor)
    {
        ((JavaFileVisitor) visitor).visitBlockStatement(this);
    }

    /**
     * Constant label equal to the rule name in the class comment.
     */
    @Override
    public String getNodeName()
    {
        return "BlockStatement";
    }
}
