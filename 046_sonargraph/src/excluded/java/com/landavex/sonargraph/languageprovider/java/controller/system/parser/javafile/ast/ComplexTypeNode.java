/*
 * Parse-tree node for a complex type that carries no fields and sends visitors to
 * visitComplexType.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileNodeVisitor;

public class ComplexTypeNode
        extends InnerNode
{

    public ComplexTypeNode()
    {
        super(null);
    }

    public ComplexTypeNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Only a JavaFileNodeVisitor gets through the cast; any other Visitor raises
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((JavaFileNodeVisitor) v).visitComplexType(this);
    }

    /**
     * Same string for all instances, the class name minus Node.
     */
    @Override
    public String getNodeName()
    {
        return "ComplexType";
    }
}
