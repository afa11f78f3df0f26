/*
 * Defines an inner syntax tree node named "SetAccessorDeclaration" whose accept calls
 * visitSetAccessor, a visitor method whose name is shorter than the class name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class SetAccessorDeclaration extends InnerNode
{
    public SetAccessorDeclaration()
    {
        super(null);
    }

    public SetAccessorDeclaration(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Visitor handling for this node lives in visitSetAccessor; any Visitor that is not a
     * NodeVisitor makes the cast throw ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitSetAccessor(this);
    }

    @Override
    public String getNodeName()
    {
        return "SetAccessorDeclaration";
    }
}
