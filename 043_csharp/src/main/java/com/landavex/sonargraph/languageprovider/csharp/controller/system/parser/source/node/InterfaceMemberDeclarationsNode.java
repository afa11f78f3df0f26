/*
 * An inner tree node labelled "InterfaceMemberDeclarations" whose accept passes the node itself to
 * the visitor's visitInterfaceMemberDeclarations method.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class InterfaceMemberDeclarationsNode extends InnerNode
{
    public InterfaceMemberDeclarationsNode()
    {
        super(null);
    }

    public InterfaceMemberDeclarationsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitInterfaceMemberDeclarations(this);
    }

    /**
     * The label is a constant, the same for every instance whatever its parent or children.
     */
    @Override
    public String getNodeName()
    {
        return "InterfaceMemberDeclarations";
    }
}
