/*
 * Parse-tree node for a class body; accept forwards it to the class-body handler in
 * JavaFileVisitor.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileVisitor;

/**
 * Node of type 'ClassBody'
 */
public class ClassBodyNode extends InnerNode
{
    public ClassBodyNode()
    {
        super(null);
    }

    public ClassBodyNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * A Visitor of another type fails this cast with ClassCastException instead of being skipped.
     */
    @Override
    public void accept(Visitor visitor)
    {
        ((JavaFileVisitor) visitor).visitClassBody(this);
    }

    /**
     * Fixed name shared by all instances of this node type.
     */
    @Override
    public String getNodeName()
    {
        return "ClassBody";
    }
}
