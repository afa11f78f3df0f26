/*
 * Inner parse-tree node for an array initializer that accepts only NodeVisitor implementations and
 * reports the constant name ArrayInitializer.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ArrayInitializerNode extends InnerNode
{
    public ArrayInitializerNode()
    {
        super(null);
    }

    public ArrayInitializerNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Any non-NodeVisitor visitor throws ClassCastException at the cast; a null visitor throws
     * NullPointerException on the call.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitArrayInitializer(this);
    }

    @Override
    public String getNodeName()
    {
        return "ArrayInitializer";
    }
}
