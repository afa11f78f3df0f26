/*
 * Inner tree node named "FixedPointerDeclarators" that joins in visitor double dispatch. accept
 * casts the generic Visitor to NodeVisitor and calls visitFixedPointerDeclarators, so any other
 * visitor type fails with a ClassCastException before the visit runs.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class FixedPointerDeclaratorsNode extends InnerNode
{
    public FixedPointerDeclaratorsNode()
    {
        super(null);
    }

    public FixedPointerDeclaratorsNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitFixedPointerDeclarators(this);
    }

    @Override
    public String getNodeName()
    {
        return "FixedPointerDeclarators";
    }
}
