/*
 * Inner tree node named "ForInitializer". Both constructors only pass a parent to InnerNode: null
 * for the no-argument form, otherwise the caller's node. accept calls visitForInitializer and
 * throws ClassCastException for a non-NodeVisitor.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ForInitializerNode extends InnerNode
{
    public ForInitializerNode()
    {
        super(null);
    }

    public ForInitializerNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitForInitializer(this);
    }

    @Override
    public String getNodeName()
    {
        return "ForInitializer";
    }
}
