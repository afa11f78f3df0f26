/*
 * Parse-tree node for the type named in a catch clause; it dispatches visitors to visitCatchType
 * and reports a fixed node name.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileNodeVisitor;

public class CatchTypeNode
        extends InnerNode
{

    public CatchTypeNode()
    {
        super(null);
    }

    public CatchTypeNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Requires a JavaFileNodeVisitor; another Visitor fails the cast with ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((JavaFileNodeVisitor) v).visitCatchType(this);
    }

    /**
     * Same text for every instance, the class name minus Node.
     */
    @Override
    public String getNodeName()
    {
        return "CatchType";
    }
}
