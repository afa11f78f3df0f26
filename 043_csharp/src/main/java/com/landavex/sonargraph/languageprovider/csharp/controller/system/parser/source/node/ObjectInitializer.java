/*
 * Inner parse-tree node for a C# object initializer, dispatched to visitObjectInitializer with a
 * fixed label.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ObjectInitializer extends InnerNode
{
    public ObjectInitializer()
    {
        super(null);
    }

    public ObjectInitializer(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * This is a different method from visitObjectInitializerMember, which MemberDeclaratorNode
     * dispatches to, and from visitObjectOrCollectionInitializer.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitObjectInitializer(this);
    }

    @Override
    public String getNodeName()
    {
        return "ObjectInitializer";
    }
}
