/*
 * Parse-tree node whose accept hands it to a NodeVisitor callback and whose getNodeName returns
 * "DefaultValueExpression".
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class DefaultValueExpressionNode extends InnerNode
{   
    /**
     * Builds a node with a null parent, which is passed on to InnerNode.
     */
    public DefaultValueExpressionNode() 
    { 
        super(null); 
    }
   
    /**
     * Builds a node under the given parent, which is passed to InnerNode unchanged.
     */
    public DefaultValueExpressionNode(InnerNode parent) 
    { 
        super(parent); 
    }
   
    /**
     * Any visitor passed in must be a NodeVisitor; other visitors cause a
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTypeOfOperator(this);
    }
    
    @Override
    public String getNodeName() { return "DefaultValueExpression"; }
}
