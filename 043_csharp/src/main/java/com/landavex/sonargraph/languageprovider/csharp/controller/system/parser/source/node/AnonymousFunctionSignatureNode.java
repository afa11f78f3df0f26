/*
 * Inner tree node for AnonymousFunctionSignature, built the same way as the body node: an optional
 * InnerNode parent, visitor dispatch by cast, and a fixed name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AnonymousFunctionSignatureNode extends InnerNode
{
    public AnonymousFunctionSignatureNode()
    {
        super(null);
    }

    public AnonymousFunctionSignatureNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAnonymousFunctionSignature(this);
    }

    @Override
    public String getNodeName()
    {
        return "AnonymousFunctionSignature";
    }
}
