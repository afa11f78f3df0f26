/*
 * Parse-tree node named "CatchClause" that routes visitors to
 * AbstractTypeVisitor.visitCatchClause.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.AbstractTypeVisitor;

public class CatchClauseNode extends InnerNode
{   
    /**
     * Passes a null parent to InnerNode; the other constructor passes the given parent instead.
     */
    public CatchClauseNode() 
    { 
        super(null); 
    }
   
    public CatchClauseNode(InnerNode parent) 
    { 
        super(parent); 
    }
   
    /**
     * Because of the cast, any visitor that is not an AbstractTypeVisitor throws
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((AbstractTypeVisitor)v).visitCatchClause(this);
    }
    
    @Override
    public String getNodeName() { return "CatchClause"; }
}
