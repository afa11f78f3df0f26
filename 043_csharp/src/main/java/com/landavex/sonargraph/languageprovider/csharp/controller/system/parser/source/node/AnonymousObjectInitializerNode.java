/*
 * Inner parse-tree node for an anonymous object initializer; accept hands it to
 * visitAnonymousObjectInitializer and getNodeName returns a fixed label.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AnonymousObjectInitializerNode extends InnerNode
{
    public AnonymousObjectInitializerNode()
    {
        super(null);
    }

    public AnonymousObjectInitializerNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * A visitor that is not a NodeVisitor triggers ClassCastException at the cast, before any
     * visit method runs.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAnonymousObjectInitializer(this);
    }

    @Override
    public String getNodeName()
    {
        return "AnonymousObjectInitializer";
    }
}
