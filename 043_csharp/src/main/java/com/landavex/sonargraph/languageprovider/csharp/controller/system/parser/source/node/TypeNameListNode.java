/*
 * Defines an inner syntax tree node named "TypeNameList" whose accept calls visitTypeBase instead
 * of a method named after the class.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class TypeNameListNode extends InnerNode
{
    public TypeNameListNode()
    {
        super(null);
    }

    public TypeNameListNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Visitor handling for this node therefore lives in visitTypeBase.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitTypeBase(this);
    }

    @Override
    public String getNodeName()
    {
        return "TypeNameList";
    }
}
