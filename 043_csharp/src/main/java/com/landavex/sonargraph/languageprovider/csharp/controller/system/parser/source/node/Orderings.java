/*
 * Inner parse-tree node labelled Orderings. Construction forwards the optional parent to
 * InnerNode, and accept calls visitOrderings on the NodeVisitor.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node;

import com.landavex.javapg.runtime.tree.InnerNode;
import com.landavex.javapg.runtime.tree.Visitor;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.NodeVisitor;

public class Orderings extends InnerNode
{
    public Orderings()
    {
        super(null);
    }

    public Orderings(InnerNode parentNode)
    {
        super(parentNode);
    }

    /**
     * This works only for NodeVisitor instances; any other Visitor raises ClassCastException at
     * the cast.
     */
    @Override
    public void accept(Visitor v)
    {
        ((NodeVisitor) v).visitOrderings(this);
    }

    @Override
    public String getNodeName()
    {
        return "Orderings";
    }
}
