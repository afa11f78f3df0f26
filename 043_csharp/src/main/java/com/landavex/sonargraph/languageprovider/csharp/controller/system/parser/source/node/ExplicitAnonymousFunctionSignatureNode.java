/*
 * Inner node named "ExplicitAnonymousFunctionSignature" that hands a NodeVisitor to
 * visitExplicitAnonymousFunctionSignature and reports that name through getNodeName.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ExplicitAnonymousFunctionSignatureNode extends InnerNode
{
    /**
     * The parent passed to InnerNode is null, leaving the node unattached.
     */
    public ExplicitAnonymousFunctionSignatureNode()
    {
        super(null);
    }

    public ExplicitAnonymousFunctionSignatureNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Requires a NodeVisitor; another Visitor implementation makes the cast throw
     * ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitExplicitAnonymousFunctionSignature(this);
    }

    @Override
    public String getNodeName()
    {
        return "ExplicitAnonymousFunctionSignature";
    }
}
