/*
 * Parse-tree node for a class-or-interface construct; it only dispatches visitors to
 * visitClassOrInterface and names itself.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileNodeVisitor;

public class ClassOrInterfaceNode
        extends InnerNode
{

    /**
     * The no-argument form passes a null parent to InnerNode; the other form hangs the node under
     * the given parent.
     */
    public ClassOrInterfaceNode()
    {
        super(null);
    }

    public ClassOrInterfaceNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Accepts only a JavaFileNodeVisitor; the cast throws ClassCastException for any other
     * Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((JavaFileNodeVisitor) v).visitClassOrInterface(this);
    }

    @Override
    public String getNodeName()
    {
        return "ClassOrInterface";
    }
}
