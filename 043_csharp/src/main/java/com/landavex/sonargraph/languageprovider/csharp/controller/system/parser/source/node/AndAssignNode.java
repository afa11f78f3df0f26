/*
 * Leaf token node for AND_ASSIGN in the parsed source tree. It is kept separate from the AND leaf
 * so that visitors can tell the two apart.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class AndAssignNode extends Leaf
{
    public AndAssignNode()
    {
        super(null);
    }

    public AndAssignNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitAND_ASSIGN(this);
    }

    @Override
    public String getNodeName()
    {
        // The name is a fixed string matching the visitor callback suffix, so it is the same for
        // every instance.
        return "AND_ASSIGN";
    }
}
