/*
 * Inner node named "ExplicitAnonymousFunctionParameterList" that forwards a NodeVisitor to
 * visitExplicitAnonymousFunctionParameterList, a handler whose name matches the node name exactly.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ExplicitAnonymousFunctionParameterListNode extends InnerNode
{
    /**
     * Creates the node detached, with null passed as its parent.
     */
    public ExplicitAnonymousFunctionParameterListNode()
    {
        super(null);
    }

    /**
     * The supplied InnerNode is handed to the superclass as this node's parent.
     */
    public ExplicitAnonymousFunctionParameterListNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Only a NodeVisitor passes this cast; any other Visitor throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitExplicitAnonymousFunctionParameterList(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExplicitAnonymousFunctionParameterList";
    }
}
