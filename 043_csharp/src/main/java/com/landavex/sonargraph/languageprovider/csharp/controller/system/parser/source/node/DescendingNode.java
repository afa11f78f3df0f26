/*
 * Leaf node named "DESCENDING" that forwards visitors to visitDESCENDING. Its name string comes
 * from getNodeName and is independent of the class name.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class DescendingNode extends Leaf
{
    public DescendingNode()
    {
        super(null);
    }

    public DescendingNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Requires a NodeVisitor; any other Visitor causes a ClassCastException on the cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitDESCENDING(this);
    }

    @Override
    public String getNodeName()
    {
        return "DESCENDING";
    }
}
