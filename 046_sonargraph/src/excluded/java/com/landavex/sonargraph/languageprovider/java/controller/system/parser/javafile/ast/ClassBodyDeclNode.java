/*
 * Parse-tree node for one declaration inside a class body, with no own state, routing visitors to
 * visitClassBodyDecl.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileNodeVisitor;

public class ClassBodyDeclNode
        extends InnerNode
{

    public ClassBodyDeclNode()
    {
        super(null);
    }

    public ClassBodyDeclNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The cast limits callers to JavaFileNodeVisitor; passing any other Visitor throws
     * ClassCastException before a visit happens.
     */
    @Override
    public void accept(Visitor v)
    {
        ((JavaFileNodeVisitor) v).visitClassBodyDecl(this);
    }

    @Override
    public String getNodeName()
    {
        return "ClassBodyDecl";
    }
}
