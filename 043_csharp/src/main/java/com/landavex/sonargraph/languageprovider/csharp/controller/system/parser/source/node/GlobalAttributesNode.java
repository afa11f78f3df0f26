/*
 * Inner tree node reported as "GlobalAttributes". Visiting goes through accept, which requires a
 * NodeVisitor and calls visitGlobalAttributes with this node. One constructor passes null as the
 * parent, and the other forwards the caller's node.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class GlobalAttributesNode extends InnerNode
{
    public GlobalAttributesNode()
    {
        super(null);
    }

    public GlobalAttributesNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitGlobalAttributes(this);
    }

    @Override
    public String getNodeName()
    {
        return "GlobalAttributes";
    }
}
