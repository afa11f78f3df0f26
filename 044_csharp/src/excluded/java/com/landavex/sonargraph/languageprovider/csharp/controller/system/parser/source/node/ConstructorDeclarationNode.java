/*
 * Parse-tree node named "ConstructorDeclaration" that routes visitors to
 * AbstractTypeVisitor.visitConstructorDeclaration.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.AbstractTypeVisitor;

public class ConstructorDeclarationNode extends InnerNode
{   
    /**
     * Passes a null parent to InnerNode; the other constructor passes the given parent instead.
     */
    public ConstructorDeclarationNode() 
    { 
        super(null); 
    }
   
    public ConstructorDeclarationNode(InnerNode parent) 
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
        ((AbstractTypeVisitor)v).visitConstructorDeclaration(this);
    }
    
    @Override
    public String getNodeName() { return "ConstructorDeclaration"; }
}
