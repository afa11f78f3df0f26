/*
 * Parse-tree node named "DelegateDeclaration" that uses double dispatch, routing visitors to
 * NodeVisitor.visitDelegateDeclaration.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class DelegateDeclarationNode extends InnerNode
{   
    /**
     * Builds a node with a null parent, which is passed on to InnerNode.
     */
    public DelegateDeclarationNode() 
    { 
        super(null); 
    }
   
    /**
     * Builds a node under the given parent, which is passed to InnerNode unchanged.
     */
    public DelegateDeclarationNode(InnerNode parent) 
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
        ((NodeVisitor) v).visitDelegateDeclaration(this);
    }
    
    @Override
    public String getNodeName() { return "DelegateDeclaration"; }
}
