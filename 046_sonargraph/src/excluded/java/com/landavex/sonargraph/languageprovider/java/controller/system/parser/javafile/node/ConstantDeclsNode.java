/*
 * Parse-tree node for constant declarations; accept dispatches it to the matching JavaFileVisitor
 * callback.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileVisitor;

/**
 * Node of type 'ConstantDecls'
 */
public class ConstantDeclsNode extends InnerNode
{
    public ConstantDeclsNode()
    {
        super(null);
    }

    public ConstantDeclsNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Any other Visitor fails this cast with ClassCastException; the node itself selects
     * visitConstantDecls.
     */
    @Override
    public void accept(Visitor visitor)
    {
        ((JavaFileVisitor) visitor).visitConstantDecls(this);
    }

    /**
     * Same string for every instance of this node type.
     */
    @Override
    public String getNodeName()
    {
        return "ConstantDecls";
    }
}
