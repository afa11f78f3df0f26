/*
 * Represents a type parameter list as an inner parse-tree node whose accept hands it to
 * visitTypeParameters.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class TypeParameterList extends InnerNode
{
    /**
     * The no-argument form passes a null parent to the superclass.
     */
    public TypeParameterList()
    {
        super(null);
    }

    public TypeParameterList(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTypeParameters(this);
    }

    /**
     * Returns a fixed label, the same for every instance whatever its children.
     */
    @Override
    public String getNodeName()
    {
        return "TypeParameterList";
    }
}
