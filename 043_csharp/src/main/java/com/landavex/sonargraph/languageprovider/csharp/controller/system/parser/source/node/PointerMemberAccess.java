/*
 * Inner tree node labelled PointerMemberAccess. The parent passed at construction goes to
 * InnerNode, and accept calls NodeVisitor.visitPointerMemberAccess.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class PointerMemberAccess extends InnerNode
{
    public PointerMemberAccess()
    {
        super(null);
    }

    public PointerMemberAccess(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Double dispatch relies on the cast to NodeVisitor; another Visitor implementation causes
     * ClassCastException here.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitPointerMemberAccess(this);
    }

    @Override
    public String getNodeName()
    {
        return "PointerMemberAccess";
    }
}
