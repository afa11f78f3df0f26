/*
 * Inner tree node for AnonymousFunctionBody. Being an InnerNode, it can itself be passed as the
 * parent to other nodes' constructors, and it sends visitors to their AnonymousFunctionBody
 * callback.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AnonymousFunctionBodyNode extends InnerNode
{
    public AnonymousFunctionBodyNode()
    {
        super(null);
    }

    public AnonymousFunctionBodyNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAnonymousFunctionBody(this);
    }

    @Override
    public String getNodeName()
    {
        return "AnonymousFunctionBody";
    }
}
