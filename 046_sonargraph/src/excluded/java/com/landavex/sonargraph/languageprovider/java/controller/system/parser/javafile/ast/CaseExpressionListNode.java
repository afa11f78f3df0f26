/*
 * Parse-tree node for the list of expressions in a case label; it adds no state to InnerNode and
 * dispatches visitors to visitCaseExpressionList.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.ast;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaFileNodeVisitor;

public class CaseExpressionListNode
        extends InnerNode
{

    public CaseExpressionListNode()
    {
        super(null);
    }

    public CaseExpressionListNode(InnerNode parent)
    {
        super(parent);
    }

    /**
     * Double dispatch works only with a JavaFileNodeVisitor, since the cast throws
     * ClassCastException for any other Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((JavaFileNodeVisitor) v).visitCaseExpressionList(this);
    }

    @Override
    public String getNodeName()
    {
        return "CaseExpressionList";
    }
}
