/*
 * Parse-tree node for an optional bracket pair; accept hands it to the matching JavaFileVisitor
 * handler.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileVisitor;

/**
 * Node of type 'BracketsOpt'
 */
public class BracketsOptNode extends InnerNode
{
    public BracketsOptNode()
    {
        super(null);
    }

    public BracketsOptNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The downcast limits traversal to JavaFileVisitor instances; passing another Visitor fails
     * with ClassCastException.
     */
    @Override
    public void accept(Visitor visitor)
    {
        ((JavaFileVisitor) visitor).visitBracketsOpt(this);
    }

    /**
     * Fixed label, identical for every instance of this node type.
     */
    @Override
    public String getNodeName()
    {
        return "BracketsOpt";
    }
}
