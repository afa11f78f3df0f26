/*
 * Inner node named "EventAccessorDeclarations" that routes a NodeVisitor to
 * visitEventAccessorDeclarations and keeps no state beyond InnerNode.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class EventAccessorDeclarationsNode extends InnerNode
{
    /**
     * The no-argument form supplies a null parent to InnerNode.
     */
    public EventAccessorDeclarationsNode()
    {
        super(null);
    }

    public EventAccessorDeclarationsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Any Visitor other than a NodeVisitor makes this cast throw ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitEventAccessorDeclarations(this);
    }

    @Override
    public String getNodeName()
    {
        return "EventAccessorDeclarations";
    }
}
