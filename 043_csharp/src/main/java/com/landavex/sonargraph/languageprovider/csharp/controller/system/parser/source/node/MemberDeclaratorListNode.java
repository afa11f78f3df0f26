/*
 * Inner parse-tree node for a C# member declarator list. It can be built with or without a parent,
 * and accept hands it to NodeVisitor.visitMemberDeclaratorList.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class MemberDeclaratorListNode extends InnerNode
{
    public MemberDeclaratorListNode()
    {
        super(null);
    }

    public MemberDeclaratorListNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast means accept works only with a NodeVisitor; passing any other Visitor raises
     * ClassCastException before a visit method runs.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitMemberDeclaratorList(this);
    }

    @Override
    public String getNodeName()
    {
        return "MemberDeclaratorList";
    }
}
