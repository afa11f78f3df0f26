/*
 * Defines an inner syntax tree node that dispatches to visitStructDeclaration and reports
 * "StructDeclaration" as its name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class StructDeclaration extends InnerNode
{
    public StructDeclaration()
    {
        super(null);
    }

    public StructDeclaration(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The visitor must be a NodeVisitor, otherwise the cast throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitStructDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "StructDeclaration";
    }
}
