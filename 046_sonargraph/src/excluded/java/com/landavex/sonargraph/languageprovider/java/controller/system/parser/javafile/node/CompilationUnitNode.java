/*
 * Parse-tree node for a compilation unit; accept dispatches it to visitCompilationUnit on a
 * JavaFileVisitor.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileVisitor;

/**
 * Node of type 'CompilationUnit'
 */
public class CompilationUnitNode extends InnerNode
{
    /**
     * Takes no parent argument and passes null up to InnerNode.
     */
    public CompilationUnitNode()
    {
        super(null);
    }

    public CompilationUnitNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * The downcast ties this node to JavaFileVisitor; any other Visitor throws ClassCastException
     * here.
     */
    @Override
    public void accept(Visitor visitor)
    {
        ((JavaFileVisitor) visitor).visitCompilationUnit(this);
    }

    /**
     * Constant label matching the class comment.
     */
    @Override
    public String getNodeName()
    {
        return "CompilationUnit";
    }
}
