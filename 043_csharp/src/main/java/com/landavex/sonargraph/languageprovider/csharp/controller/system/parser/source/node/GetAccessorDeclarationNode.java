/*
 * Inner tree node named "GetAccessorDeclaration". Its accept calls visitGetAccessor, so the node
 * name and the visitor method name differ. The cast in accept requires a NodeVisitor, and the
 * no-argument constructor leaves the parent null.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class GetAccessorDeclarationNode extends InnerNode
{
    public GetAccessorDeclarationNode()
    {
        super(null);
    }

    public GetAccessorDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitGetAccessor(this);
    }

    @Override
    public String getNodeName()
    {
        return "GetAccessorDeclaration";
    }
}
