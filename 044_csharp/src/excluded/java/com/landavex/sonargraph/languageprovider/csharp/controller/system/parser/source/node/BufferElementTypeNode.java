/*
 * Parse-tree node named "BufferElementType" that routes visitors to
 * AbstractTypeVisitor.visitBufferElementType.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.AbstractTypeVisitor;

public class BufferElementTypeNode extends InnerNode
{   
    /**
     * Passes a null parent to InnerNode; the other constructor passes the given parent instead.
     */
    public BufferElementTypeNode() 
    { 
        super(null); 
    }
   
    public BufferElementTypeNode(InnerNode parent) 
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
        ((AbstractTypeVisitor)v).visitBufferElementType(this);
    }
    
    @Override
    public String getNodeName() { return "BufferElementType"; }
}
