/*
 * Inner parse-tree node for a C# object-or-collection initializer. It is a separate kind from
 * ObjectInitializer and has its own visitor method, visitObjectOrCollectionInitializer.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ObjectOrCollectionInitializer extends InnerNode
{
    public ObjectOrCollectionInitializer()
    {
        super(null);
    }

    /**
     * Forwards parentNode to InnerNode; the no-argument constructor forwards null in its place.
     */
    public ObjectOrCollectionInitializer(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitObjectOrCollectionInitializer(this);
    }

    @Override
    public String getNodeName()
    {
        return "ObjectOrCollectionInitializer";
    }
}
