/*
 * Parse-tree node for a constant declaration with no own state, dispatching visitors to
 * visitConstantDecl.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileNodeVisitor;

public class ConstantDeclNode
        extends InnerNode
{

    public ConstantDeclNode()
    {
        super(null);
    }

    public ConstantDeclNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Requires a JavaFileNodeVisitor, since any other Visitor fails the cast with
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((JavaFileNodeVisitor) v).visitConstantDecl(this);
    }

    @Override
    public String getNodeName()
    {
        // Fixed label, the class name minus its Node suffix.
        return "ConstantDecl";
    }
}
