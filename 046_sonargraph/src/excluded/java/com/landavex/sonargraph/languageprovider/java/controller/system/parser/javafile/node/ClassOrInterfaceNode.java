/*
 * Parse-tree node for a class-or-interface construct; accept forwards it to its JavaFileVisitor
 * handler.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileVisitor;

/**
 * Node of type 'ClassOrInterface'
 */
public class ClassOrInterfaceNode extends InnerNode
{
    public ClassOrInterfaceNode()
    {
        super(null);
    }

    public ClassOrInterfaceNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The node chooses the handler for its own type, so the visitor needs no instanceof checks;
     * the cast rejects any other Visitor with ClassCastException.
     */
    @Override
    public void accept(Visitor visitor)
    {
        ((JavaFileVisitor) visitor).visitClassOrInterface(this);
    }

    /**
     * Constant label that matches the node type.
     */
    @Override
    public String getNodeName()
    {
        return "ClassOrInterface";
    }
}
