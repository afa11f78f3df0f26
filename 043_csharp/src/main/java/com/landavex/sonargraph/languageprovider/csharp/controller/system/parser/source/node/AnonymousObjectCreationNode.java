/*
 * Inner parse-tree node for an anonymous object creation, routed to visitAnonymousObjectCreation
 * when a NodeVisitor walks the tree.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AnonymousObjectCreationNode extends InnerNode
{
    /**
     * Passes a null parent to the superclass, unlike the one-argument constructor.
     */
    public AnonymousObjectCreationNode()
    {
        super(null);
    }

    public AnonymousObjectCreationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Works only with NodeVisitor implementations; the cast throws ClassCastException for any
     * other Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAnonymousObjectCreation(this);
    }

    @Override
    public String getNodeName()
    {
        return "AnonymousObjectCreation";
    }
}
