/*
 * Inner tree node labelled PropertyDeclaration. It holds an optional InnerNode parent through its
 * superclass, and accept routes each visit to NodeVisitor.visitPropertyDeclaration.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class PropertyDeclaration extends InnerNode
{
    public PropertyDeclaration()
    {
        super(null);
    }

    public PropertyDeclaration(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Double dispatch needs the argument to be a NodeVisitor; anything else throws
     * ClassCastException before visiting.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitPropertyDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "PropertyDeclaration";
    }
}
