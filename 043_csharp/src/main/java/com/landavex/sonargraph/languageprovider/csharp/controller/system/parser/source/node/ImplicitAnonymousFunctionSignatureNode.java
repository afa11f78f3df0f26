/*
 * Inner tree node labelled "ImplicitAnonymousFunctionSignature". accept calls
 * visitImplicitAnonymousFunctionSignature on the visitor cast to NodeVisitor, so other visitor
 * types throw ClassCastException. The two constructors differ only in passing InnerNode a null or
 * a given parent.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ImplicitAnonymousFunctionSignatureNode extends InnerNode
{
    public ImplicitAnonymousFunctionSignatureNode()
    {
        super(null);
    }

    public ImplicitAnonymousFunctionSignatureNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitImplicitAnonymousFunctionSignature(this);
    }

    @Override
    public String getNodeName()
    {
        return "ImplicitAnonymousFunctionSignature";
    }
}
