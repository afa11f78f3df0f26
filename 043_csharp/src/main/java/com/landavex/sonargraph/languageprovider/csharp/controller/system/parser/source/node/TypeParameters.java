/*
 * Represents an inner parse-tree node labelled TypeParameters, which visitors receive through
 * visitTypeParameterNames.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class TypeParameters extends InnerNode
{
    /**
     * Builds the node without a parent.
     */
    public TypeParameters()
    {
        super(null);
    }

    public TypeParameters(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Each call reaches exactly one NodeVisitor method; a Visitor of another type causes a
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTypeParameterNames(this);
    }

    @Override
    public String getNodeName()
    {
        return "TypeParameters";
    }
}
