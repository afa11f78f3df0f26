/*
 * Leaf node named "DOUBLE_COLON" that reports that name and forwards visitors to
 * visitDOUBLE_COLON.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class DoubleColonNode extends Leaf
{
    /**
     * Null parent: the node is not attached to any InnerNode when it is built this way.
     */
    public DoubleColonNode()
    {
        super(null);
    }

    public DoubleColonNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * The cast requires a NodeVisitor; any other Visitor implementation throws ClassCastException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitDOUBLE_COLON(this);
    }

    @Override
    public String getNodeName()
    {
        return "DOUBLE_COLON";
    }
}
