/*
 * Inner parse-tree node labelled Base, separate from the BASE token leaf, that forwards visits to
 * a NodeVisitor handler.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class BaseNode2 extends InnerNode
{
    public BaseNode2()
    {
        super(null);
    }

    public BaseNode2(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast to NodeVisitor throws ClassCastException for any other Visitor type.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitBaseTypeList(this);
    }

    @Override
    public String getNodeName()
    {
        return "Base";
    }
}
