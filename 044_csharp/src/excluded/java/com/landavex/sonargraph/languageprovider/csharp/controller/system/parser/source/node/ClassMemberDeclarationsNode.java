/*
 * Parse-tree node named "ClassMemberDeclarations" that routes visitors to
 * AbstractTypeVisitor.visitClassMemberDeclarations.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.AbstractTypeVisitor;

public class ClassMemberDeclarationsNode extends InnerNode
{   
    /**
     * Passes a null parent to InnerNode; the other constructor passes the given parent instead.
     */
    public ClassMemberDeclarationsNode() 
    { 
        super(null); 
    }
   
    public ClassMemberDeclarationsNode(InnerNode parent) 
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
        ((AbstractTypeVisitor)v).visitClassMemberDeclarations(this);
    }
    
    @Override
    public String getNodeName() { return "ClassMemberDeclarations"; }
}
