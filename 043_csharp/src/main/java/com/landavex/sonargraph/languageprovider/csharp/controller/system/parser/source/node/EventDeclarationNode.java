/*
 * Inner node named "EventDeclaration" that dispatches to visitEventDeclaration. The "EVENT" leaf
 * is handled by a different visitor method.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class EventDeclarationNode extends InnerNode
{
    /**
     * Built this way, the node starts with a null parent.
     */
    public EventDeclarationNode()
    {
        super(null);
    }

    public EventDeclarationNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * A NodeVisitor is required; the cast throws for any other Visitor.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitEventDeclaration(this);
    }

    @Override
    public String getNodeName()
    {
        return "EventDeclaration";
    }
}
