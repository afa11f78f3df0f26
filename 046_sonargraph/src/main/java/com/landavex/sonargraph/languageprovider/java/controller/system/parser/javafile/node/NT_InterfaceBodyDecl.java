/*
 * Defines the inner tree node labelled "InterfaceBodyDecl". Its accept method sends the node to
 * visitInterfaceBodyDecl on a JavaVisitor.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.JavaVisitor;

public class NT_InterfaceBodyDecl extends InnerNode
{
    /**
     * Passes null to InnerNode in the slot where the other constructor passes its parent, so the
     * node starts unattached.
     */
    public NT_InterfaceBodyDecl()
    {
        super(null);
    }

    public NT_InterfaceBodyDecl(final InnerNode parent)
    {
        super(parent);
    }

    @Override
    public void accept(final Visitor v)
    {
        ((JavaVisitor) v).visitInterfaceBodyDecl(this);
    }

    @Override
    public String getNodeName()
    {
        return "InterfaceBodyDecl";
    }
}
