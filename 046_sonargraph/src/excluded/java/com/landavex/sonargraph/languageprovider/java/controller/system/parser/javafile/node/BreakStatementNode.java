/*
 * Parse-tree node for a break statement; accept sends it to the matching JavaFileVisitor callback.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileVisitor;

/**
 * Node of type 'BreakStatement'
 */
public class BreakStatementNode extends InnerNode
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
     * Each node picks its own visit method, so visitors need no type checks; a visitor of another
     * type fails the cast with ClassCastException.
     */
    @Override
    public void accept(Visitor visitor)
    {
        ((JavaFileVisitor) visitor).visitBreakStatement(this);
    }

    /**
     * Same string as the rule name in the class comment.
     */
    @Override
    public String getNodeName()
    {
        return "BreakStatement";
    }
}
