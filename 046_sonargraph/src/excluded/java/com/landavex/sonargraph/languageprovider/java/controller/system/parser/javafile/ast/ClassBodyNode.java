/*
 * Parse-tree node for a class body; it adds nothing to InnerNode except dispatch to visitClassBody
 * and a fixed name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileNodeVisitor;

public class ClassBodyNode
        extends InnerNode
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
     * Works only with a JavaFileNodeVisitor, since other Visitor types fail the cast with
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((JavaFileNodeVisitor) v).visitClassBody(this);
    }

    @Override
    public String getNodeName()
    {
        return "ClassBody";
    }
}
