/*
 * Leaf parse-tree node for the CLASS keyword token, dispatched to visitCLASS and labelled CLASS.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Leaf;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class ClassNode extends Leaf
{
    /**
     * Creates the leaf with a null parent.
     */
    public ClassNode()
    {
        super(null);
    }

    public ClassNode(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * Requires a NodeVisitor; other Visitor types throw ClassCastException, and a null visitor
     * throws NullPointerException.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitCLASS(this);
    }

    @Override
    public String getNodeName()
    {
        return "CLASS";
    }
}
