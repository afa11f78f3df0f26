/*
 * Inner parse-tree node for a C# member initializer list. Its only behaviour is visitor dispatch
 * and a fixed name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class MemberInitializerListNode extends InnerNode
{
    public MemberInitializerListNode()
    {
        super(null);
    }

    /**
     * Passes parentNode to InnerNode; the no-argument constructor passes null in its place.
     */
    public MemberInitializerListNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitMemberInitializerList(this);
    }

    @Override
    public String getNodeName()
    {
        return "MemberInitializerList";
    }
}
